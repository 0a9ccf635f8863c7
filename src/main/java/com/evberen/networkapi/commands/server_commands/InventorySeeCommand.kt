/*
 * Lets a player open another online player's inventory by name. canExecute checks the name
 * argument in three stages and sends a translated error with the usage text on each failure;
 * execute then resolves the same name again and opens the target's PlayerInventory for the caller.
 */
package com.evberen.networkapi.commands.server_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.inventory.PlayerInventory

class InventorySeeCommand : Command("invsee", arrayOf("inventorysee", "zobaczekwipunek", "zobaczeq"), "hyperiol.network.invsee") {

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val usage = Utils.networkTranslation("invsee.command.usage", player)

        // run is inline, so the return false inside it exits canExecute itself.
        if (args.isEmpty()) run {
            sendColoured(
                player, Utils.networkTranslation(
                    "wrong.amount.of.arguments",
                    player,
                    arrayOf(usage)
                )
            )
            return false
        }

        // Only args[0] is read; any further arguments are ignored.
        val user = Utils.asUser(args[0])
        if (user == null) run {
            sendColoured(
                player, Utils.networkTranslation(
                    "player.not.registered",
                    player,
                    arrayOf(args[0], usage)
                )
            )
            return false
        }

        if (!user.isOnline()) {
            sendColoured(
                player, Utils.networkTranslation(
                    "player.offline",
                    player,
                    arrayOf(args[0], usage)
                )
            )
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        // The name is looked up again here, and if it no longer resolves the command ends without
        // any message.
        val user = Utils.asUser(args[0]) ?: return
        val targetPlayer: Player = user.asPlayer()
        val invToGive: PlayerInventory = targetPlayer.inventory

        player.openInventory(invToGive)
        sendColoured(
            player, Utils.networkTranslation(
                "opening.equipment",
                player,
                arrayOf(targetPlayer.name)
            )
        )

    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        // Offers every online player's name for any argument position, without filtering by what
        // has been typed.
        return Bukkit.getOnlinePlayers().map { it.name }
    }

}
