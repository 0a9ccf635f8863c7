/*
 * Bans a registered player by name, with an optional reason. canExecute rejects a missing name, an
 * unknown name, the sender's own name and an already banned target, each with a translated message
 * that embeds the usage text. execute then passes the target's UUID and the reason to
 * PunishmentManager.
 */
package com.evberen.networkapi.commands.punishment_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.sendColoured
import com.evberen.networkapi.util.Utils
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class BanCommand : Command("ban", arrayOf(), "hyperiol.network.ban") {
    val punishmentManager: PunishmentManager = PunishmentManager.instance

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        // The usage text is looked up once and passed into every rejection message.
        val command = Utils.networkTranslation("ban.command.usage", player)

        if (args.isEmpty()) {
            sendColoured(player, Utils.networkTranslation("wrong.amount.of.arguments", player, command))
            return false
        }

        val bannedUser = NetworkUserManager.instance.getUser(args[0])

        if (bannedUser == null) {
            sendColoured(player, Utils.networkTranslation("player.not.registered", player, args[0], command))
            return false
        }

        if (bannedUser.uniqueId == player.uniqueId) {
            sendColoured(player, Utils.networkTranslation("cannot.use.your.nickname", player, command))
            return false
        }

        // Both temporary and permanent bans count, so a temp-banned player cannot be banned again
        // here.
        if (punishmentManager.isTempBanned(bannedUser.uniqueId) || punishmentManager.isPermBanned(bannedUser.uniqueId)) {
            sendColoured(player, Utils.networkTranslation("already.banned", player, command))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        // This reads args[0] with no size check, so args must not be empty. An unknown name
        // returns silently.
        val bannedUser = NetworkUserManager.instance.getUser(args[0]) ?: return

        // For "Steve griefing spawn" the reason is "griefing spawn", and a lone name gives an
        // empty reason.
        val reason = if (args.size == 1) "" else args.drop(1).joinToString(" ")

        punishmentManager.ban(player, bannedUser.uniqueId, reason)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val adminsList = mutableListOf<String>()
        // Suggests only online players without the ban permission, and only for the first
        // argument.
        Bukkit.getOnlinePlayers().forEach {
            if (!it.hasPermission("hyperiol.network.ban"))
                adminsList.add(it.name)
        }
        return if (args.size == 1) adminsList else emptyList()
    }
}
