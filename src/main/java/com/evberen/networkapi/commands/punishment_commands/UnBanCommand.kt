/*
 * Handles the unban command, alias ub. canExecute accepts exactly one argument, naming a
 * registered user who holds a temporary or permanent ban. execute looks that ban up and passes it
 * to PunishmentManager.unBan.
 */
package com.evberen.networkapi.commands.punishment_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class UnBanCommand : Command("unban", arrayOf("ub"), "hyperiol.network.unban") {

    val punishmentManager: PunishmentManager = PunishmentManager.instance


    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val usage = Utils.networkTranslation("unban.command.usage", player)
        if (args.isEmpty() || args.size > 1) {
            player.sendColoured(Utils.networkTranslation("wrong.amount.of.arguments", player, usage))
            return false
        }

        val target = NetworkUserManager.instance.getUser(args[0])
                ?: run {
                    player.sendColoured(Utils.networkTranslation("player.not.registered", player, args[0], usage))
                    return false
                }

        if (!punishmentManager.isPermBanned(target.uniqueId) && !punishmentManager.isTempBanned(target.uniqueId)) {
            player.sendColoured(Utils.networkTranslation("not.banned", player, usage))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val target = NetworkUserManager.instance.getUser(args[0]) ?: return

        // The confirmation goes out before the ban is looked up, so it is sent even when
        // getTermBan or getPermBan returns null and nothing is lifted.
        player.sendColoured(Utils.networkTranslation("correctly.unbanned.player", player, target.name))
        // The temporary ban is checked first, so a user holding both kinds loses only the
        // temporary one on this call and the permanent ban stays.
        if (punishmentManager.isTempBanned(target.uniqueId)) {
            val tempBan = punishmentManager.getTermBan(target.uniqueId) ?: return
            punishmentManager.unBan(tempBan)

        } else if (punishmentManager.isPermBanned(target.uniqueId)) {
            val permBan = punishmentManager.getPermBan(target.uniqueId) ?: return
            punishmentManager.unBan(permBan)

        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        // No names are suggested at any argument position.
        return emptyList()
    }
}
