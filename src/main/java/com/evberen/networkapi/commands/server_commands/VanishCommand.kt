/*
 * Toggles vanish for the calling player: it hides or shows them to every online player through
 * Bukkit, sends a translated message and records the new state as the LuckPerms node
 * hyperiol.network.vanish.activated.
 */
package com.evberen.networkapi.commands.server_commands

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.node.Node
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class VanishCommand : Command("vanish", arrayOf("v"), "hyperiol.network.vanish") {

    override fun execute(player: Player, args: Array<String>) {
        val provider = LuckPermsProvider.get()
        val userManager = provider.userManager
        val loadedUser = userManager.loadUser(player.uniqueId).join() ?: return

        // The node doubles as the vanish flag; holding it means the player is hidden now, so this
        // branch reveals them.
        if (player.hasPermission("hyperiol.network.vanish.activated")) {
            // Visibility changes only for players online at this moment, with NetworkAPI.instance
            // as the plugin that owns the hide.
            Bukkit.getOnlinePlayers().forEach { onlinePlayer -> onlinePlayer.showPlayer(NetworkAPI.instance, player) }

            sendColoured(player, Utils.networkTranslation("now.visible", player))

            loadedUser.data().remove(Node.builder("hyperiol.network.vanish.activated").build())
            userManager.saveUser(loadedUser)
        } else {
            // Each online player, the caller included, gets hidePlayer; the node added below makes
            // the next call take the reveal branch.
            Bukkit.getOnlinePlayers().forEach { onlinePlayer ->  onlinePlayer.hidePlayer(NetworkAPI.instance, player) }

            sendColoured(player, Utils.networkTranslation("no.invisible", player))

            loadedUser.data().add(Node.builder("hyperiol.network.vanish.activated").build())
            userManager.saveUser(loadedUser)
        }
    }

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return true
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return emptyList()
    }

}
