/*
 * Handles the unmute command, alias um. canExecute accepts exactly one argument, naming a
 * registered user who is currently muted. execute lifts the mute, confirms this to the issuer and
 * tells the target if they are online.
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

class UnMuteCommand : Command("unmute", arrayOf("um"), "hyperiol.network.unmute") {

    val punishmentManager: PunishmentManager = PunishmentManager.instance

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val usage = Utils.networkTranslation("unmute.command.usage", player)
        // Exactly one argument is allowed, so a trailing word such as a reason is rejected rather
        // than ignored.
        if (args.isEmpty() || args.size > 1) {
            player.sendColoured(Utils.networkTranslation("wrong.amount.of.arguments", player, usage))
            return false
        }
        val user = NetworkUserManager.instance.getUser(args[0])
            ?: run {
                player.sendColoured(Utils.networkTranslation("player.not.registered", player, args[0], usage))
                return false
            }

        if (!punishmentManager.isMuted(user.uniqueId)) {
            player.sendColoured(Utils.networkTranslation("not.muted", player, usage))
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val target = NetworkUserManager.instance.getUser(args[0]) ?: return

        punishmentManager.unMute(target.uniqueId)
        player.sendColoured(Utils.networkTranslation("player.unmuted", player, target.name))
        // The target is messaged only while online; an offline target gets no notice from this
        // command.
        if (target.isOnline()) target.sendColoured(Utils.networkTranslation("player.unmuted.target", target.asPlayer(), player.name))
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        // Suggests only online players who are currently muted, and does so at every argument
        // position, unlike mute and tempban, which suggest names only while the first argument is
        // typed.
        return Bukkit.getOnlinePlayers()
            .filter { punishmentManager.isMuted(it.uniqueId) }
            .map { it.name }
    }
}
