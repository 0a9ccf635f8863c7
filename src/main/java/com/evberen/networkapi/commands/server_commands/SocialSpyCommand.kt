/*
 * Toggles social spy for the calling player by adding or removing the LuckPerms node
 * hyperiol.network.socialspy.activated on their user, saving it and sending a translated
 * confirmation; this command is registered with no aliases.
 */
package com.evberen.networkapi.commands.server_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.node.Node
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class SocialSpyCommand : Command("socialspy", "hyperiol.network.socialspy") {
    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val provider = LuckPermsProvider.get()
        val userManager = provider.userManager
        // Blocks until the user loads; a null user ends the command silently.
        val loadedUser = userManager.loadUser(player.uniqueId).join() ?: return

        // Holding the node means spy is on, so this branch switches it off.
        if (player.hasPermission("hyperiol.network.socialspy.activated")) {
            loadedUser.data().remove(Node.builder("hyperiol.network.socialspy.activated").build())
            userManager.saveUser(loadedUser)

            return sendColoured(player, Utils.networkTranslation("deactivated.social_spy", player))
        }
        loadedUser.data().add(Node.builder("hyperiol.network.socialspy.activated").build())
        userManager.saveUser(loadedUser)

        return sendColoured(player, Utils.networkTranslation("activated.social_spy", player))
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        // Suggests lowercased online player names even though execute reads no arguments.
        return Bukkit.getOnlinePlayers().map { it.name.lowercase() }
    }
}
