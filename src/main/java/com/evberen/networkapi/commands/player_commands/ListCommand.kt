/*
 * Lists the online players who lack the vanish permission, grouped under their LuckPerms primary
 * group. Groups are collected into a LinkedHashMap and reordered by group weight. Each group is
 * then sent as a prefix line followed by a comma-separated line of nicknames.
 */
package com.evberen.networkapi.commands.player_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.sendColoured
import com.evberen.networkapi.util.Utils
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.model.user.User
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class ListCommand : Command("lista", arrayOf("list", "online")) {
    override fun execute(player: Player, args: Array<String>) {
        // Only UUIDs are kept. The count sent below leaves vanished players out, as the names do.
        val onlinePlayers = Bukkit.getOnlinePlayers().map { it.uniqueId }
        val userManager = LuckPermsProvider.get().userManager
        val groupManager = LuckPermsProvider.get().groupManager
        // Only users that LuckPerms currently has loaded are listed, so an online player whose
        // user is not loaded counts toward the total below but gets no name.
        val users = userManager.loadedUsers

        // Online, non-vanished users grouped by their primary group
        val allUsersWithGroups = LinkedHashMap<String, MutableList<User>>()
        users.forEach { user ->
            if (user.uniqueId in onlinePlayers) {
                val target = Bukkit.getPlayer(user.uniqueId) ?: return@forEach
                if (!target.hasPermission("hyperiol.network.vanish.activated"))
                    allUsersWithGroups.getOrPut(user.primaryGroup) { mutableListOf() }.add(user)
            }
        }

        val allUsersWithGroupsSorted = LinkedHashMap<String, List<User>>()
        allUsersWithGroups.entries
            .sortedByDescending { groupManager.getGroup(it.key)?.weight?.orElse(0) ?: 0 }
            .forEach { (group, users) ->
                allUsersWithGroupsSorted[group] = users
            }

        sendColoured(player, "&7 ")
        sendColoured(player, Utils.networkTranslation("currently.online", player, Bukkit.getOnlinePlayers().count { !it.hasPermission("hyperiol.network.vanish.activated") }.toString()))
        sendColoured(player, " ")
        allUsersWithGroupsSorted.forEach { (group, users) ->
            val names = users
                .mapNotNull { user -> user.username?.let { Utils.asUser(it) }?.assembleNickname() }
                .joinToString(", ")
            // Falls back to the raw group name when the group or its prefix is missing.
            sendColoured(player, groupManager.getGroup(group)?.cachedData?.getMetaData()?.prefix ?: group)
            sendColoured(player, names)
            sendColoured(player, " ")
        }
    }

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return true
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return emptyList()
    }
}
