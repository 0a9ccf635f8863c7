/*
 * Replaces the server's join and quit broadcasts with translated messages built from the player's
 * prefix and nickname, and sends them to each online player. On join it also puts a registered
 * user back into the session cache and sets a coloured team prefix, list name and display name. A
 * separate join handler applies vanish visibility. The broadcast handlers stop early when asUser
 * finds no user.
 */
package com.evberen.networkapi.events

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.asUser
import com.evberen.networkapi.util.sendColoured
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.model.user.User
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent

class JoinQuitEvent : Listener {
    val networkUserManager = NetworkUserManager.instance

    @EventHandler
    fun onPlayerJoin(e: PlayerJoinEvent) {
        // Any exception is printed and not rethrown. If it happens after the join message is
        // cleared, the player joins with no broadcast at all.
        try {
            val player: Player = e.player
            val user = player.asUser()
            if (user == null) {
                println("user is null")
                return
            }
            val prefix: String = user.prefix
            val name = prefix + " " + user.assembleNickname()
            e.joinMessage = null
            // The check is on the joining player, not on the recipient. So a player with vanish
            // activated joins silently for everyone.
            for (pl in Bukkit.getOnlinePlayers()) if (!player.hasPermission("hyperiol.network.vanish.activated")) pl.sendColoured(
                Utils.networkTranslation("player.joined", pl, name)
            )
            // Restore a registered user into the session cache if not already there
            if (
                !networkUserManager.isInSession(player.uniqueId)
                && networkUserManager.isRegistered(player.uniqueId)
            ) {
                networkUserManager.users[player.uniqueId] = networkUserManager.getUser(player.uniqueId)!!
                // The username index is rebuilt after each insert so that name lookups can see the
                // restored user.
                networkUserManager.rebuildUserByUsernameIndex()
            }
            // Without a scoreboard manager, the list name and display name are left unchanged as
            // well.
            val scoreboard = Bukkit.getScoreboardManager()?.mainScoreboard ?: return
            // One team per player name is reused on later joins, so its prefix is overwritten
            // instead of duplicated.
            val team = scoreboard.getTeam(player.name) ?: scoreboard.registerNewTeam(player.name)
            team.prefix = formatMessage("$prefix ")
            player.setPlayerListName(" " + formatMessage(prefix) + " " + formatMessage(user.assembleNickname()) + " ")
            player.setDisplayName(formatMessage(user.assembleNickname()))
            team.addEntry(user.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @EventHandler
    fun onPlayerQuit(e: PlayerQuitEvent) {
        val player: Player = e.player
        val user: NetworkUser? = player.asUser()
        user ?: return
        var luckUser: User? = LuckPermsProvider.get().userManager.getUser(player.uniqueId)
        // If LuckPerms has no user cached, the user is loaded and join() blocks the quit event
        // until loading finishes.
        if (luckUser == null) luckUser = LuckPermsProvider.get().userManager.loadUser(player.uniqueId).join()
        // With no LuckPerms prefix, the handler returns before clearing quitMessage, so the
        // default quit message stays.
        val prefix = luckUser!!.cachedData.metaData.prefix ?: return
        val name = prefix + " " + user.assembleNickname()
        e.quitMessage = null
        for (pl in Bukkit.getOnlinePlayers()) if (!player.hasPermission("hyperiol.network.vanish.activated")) pl.sendColoured(
            Utils.networkTranslation("player.quit", pl, name)
        )
    }

    @EventHandler
    fun onPlayerJoinVanish(event: PlayerJoinEvent) {
        val player: Player = event.player
        // Vanish-capable players never have others hidden from them. They are hidden from everyone
        // only when vanish is activated.
        if (player.hasPermission("hyperiol.network.vanish")) {
            if (player.hasPermission("hyperiol.network.vanish.activated")) {
                for (onlinePlayer: Player in Bukkit.getOnlinePlayers()) {
                    onlinePlayer.hidePlayer(NetworkAPI.instance, player)
                }
            }
            return
        }

        // A normal joiner is made unable to see players already online with vanish activated.
        for (onlinePlayer: Player in Bukkit.getOnlinePlayers()) {
            if (onlinePlayer.hasPermission("hyperiol.network.vanish.activated")) {
                player.hidePlayer(NetworkAPI.instance, onlinePlayer)
            }
        }
    }

    /**
     * The string is converted to MiniMessage, then serialized to section-sign codes, and then any
     * remaining '&' codes are translated. The result is a legacy coloured string.
     */
    private fun formatMessage(string: String): String {
        return ChatColor.translateAlternateColorCodes(
            '&',
            LegacyComponentSerializer.legacySection().serialize(
                MiniMessage.miniMessage().deserialize(
                    Utils.replaceColors(string)
                )
            )
        )
    }
}
