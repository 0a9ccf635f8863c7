/*
 * Toggles admin chat mode for the calling player by adding or removing the LuckPerms node
 * hyperiol.network.adminchat.activated on their user, saving the user, then sending the matching
 * translated message.
 */
package com.evberen.networkapi.commands.server_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.node.Node
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class AdminChatCommand : Command("adminchat", arrayOf("ac"), "hyperiol.network.adminchat") {

    override fun execute(player: Player, args: Array<String>) {
        val provider = LuckPermsProvider.get()
        val userManager = provider.userManager
        // join blocks the calling thread until LuckPerms has loaded the user; a null result ends
        // the command with no message.
        val loadedUser = userManager.loadUser(player.uniqueId).join() ?: return

        // The node itself is the stored state: if the player currently holds it, this call turns
        // the mode off, otherwise it turns it on.
        if (player.hasPermission("hyperiol.network.adminchat.activated")) {
            loadedUser.data().remove(Node.builder("hyperiol.network.adminchat.activated").build())
            userManager.saveUser(loadedUser)

            return sendColoured(player, Utils.networkTranslation("deactivated.admin.chat", player))
        }
        loadedUser.data().add(Node.builder("hyperiol.network.adminchat.activated").build())
        userManager.saveUser(loadedUser)

        return sendColoured(player, Utils.networkTranslation("activated.admin.chat", player))
    }

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return true
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return emptyList()
    }

}
