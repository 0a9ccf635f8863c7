/*
 * Handles the tempban command. canExecute requires a target name and a duration, a registered
 * target, and a target with neither a temporary nor a permanent ban. execute hands the issuing
 * player, the reason and the parsed duration to PunishmentManager.tempBan. Every error message
 * appends the usage text from usage().
 */
package com.evberen.networkapi.commands.punishment_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class TemporaryBanCommand: Command("tempban", "hyperiol.network.tempban") {

    val punishmentManager: PunishmentManager = PunishmentManager.instance

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        if (args.isEmpty() || args.size < 2) {
            player.sendColoured(Utils.networkTranslation("wrong.amount.of.arguments", player, usage(player)))
            return false
        }
        val user = NetworkUserManager.instance.getUser(args[0])
            ?: run {
                player.sendColoured(Utils.networkTranslation("player.not.registered", player, args[0], usage(player)))
                return false
            }

        // A permanently banned player is refused as well, so this command does not add a temporary
        // ban on top of either kind of existing ban.
        if (punishmentManager.isTempBanned(user.uniqueId) || punishmentManager.isPermBanned(user.uniqueId)) {
            player.sendColoured(Utils.networkTranslation("already.banned", player, usage(player)))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val target = NetworkUserManager.instance.getUser(args[0]) ?: return
        try {
            val reason = if (args.size == 2) "" else args.drop(2).joinToString(" ")
            // Unlike mute, the Player is passed directly and this class sends no success message;
            // only a NumberFormatException from convertToDuration produces output here.
            punishmentManager.tempBan(player, target.uniqueId, reason, Utils.convertToDuration(args[1]))
        } catch (e: NumberFormatException) {
            player.sendColoured(Utils.networkTranslation("wrong.number.format", player, usage(player)))
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val list = ArrayList<String>()
        for (player in Bukkit.getOnlinePlayers()) {
            // Players holding hyperiol.admin.tempban are left out of the suggestions.
            if (!player.hasPermission("hyperiol.admin.tempban")) {
                list.add(player.name)
            }
        }
        return if (args.size == 1) list
        else emptyList()
    }

    private fun usage(player: Player): String = Utils.networkTranslation("temp_ban.command.usage", player)

}
