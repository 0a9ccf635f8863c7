/*
 * Kicks an online, registered player by name, with an optional reason. canExecute checks, in
 * order, that a name was given and that it is registered, not the sender's own, online and without
 * the kick permission. It sends a translated message with the usage text on each failure. execute
 * passes the UUID and the reason to PunishmentManager.kickPlayer.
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

class KickCommand : Command("kick", "hyperiol.network.kick") {
    val punishmentManager: PunishmentManager = PunishmentManager.instance

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val command = Utils.networkTranslation("kick.command.usage", player)

        if (args.isEmpty()) {
            sendColoured(player, Utils.networkTranslation("wrong.amount.of.arguments", player, command))
            return false
        }

        // run lets the elvis branch send the message and return false from canExecute.
        val user = NetworkUserManager.instance.getUser(args[0]) ?: kotlin.run {
            sendColoured(player,
                Utils.networkTranslation("player.not.registered", player, args[0], command))
            return false
        }

        if (user.uniqueId == player.uniqueId) {
            sendColoured(player, Utils.networkTranslation("cannot.use.your.nickname", player, command))
            return false
        }

        // The lookup uses the registered user's UUID, so the online check follows that user rather
        // than the typed name.
        val kickedPlayer = Bukkit.getOfflinePlayer(user.uniqueId)

        if (!kickedPlayer.isOnline) {
            sendColoured(player,
                Utils.networkTranslation("player.offline", player, args[0], command))
            return false
        }

        // Players holding the kick permission cannot be kicked through this command.
        if (kickedPlayer.player!!.hasPermission("hyperiol.network.kick")) {
            sendColoured(player,
                Utils.networkTranslation("cannot.kick.admin", player, command))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val user = NetworkUserManager.instance.getUser(args[0]) ?: return

        // A single argument gives an empty reason, and any further arguments are joined with
        // spaces.
        punishmentManager.kickPlayer(player, user.uniqueId,
            if (args.size < 2) "" else args.drop(1).joinToString(" "))
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val adminsList = mutableListOf<String>()
        Bukkit.getOnlinePlayers().forEach {
            // Completion hides players holding the kick permission, which matches the check in
            // canExecute.
            if (!it.hasPermission("hyperiol.network.kick"))
                adminsList.add(it.name)
        }
        return if (args.size == 1) adminsList else emptyList()
    }
}
