/*
 * Lets a sender pull one other player to the sender's own location. canExecute requires exactly
 * one argument naming a registered user who is not the sender, is online and lacks the developer
 * permission, and sends the matching translated error otherwise. execute then moves that player to
 * the sender and tells both of them. Both methods work through the user objects returned by asUser
 * rather than through raw Bukkit lookups.
 */
package com.evberen.networkapi.commands.teleport

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * Teleport here command
 *
 * Allows you to teleport another player to you.
 */
class TeleportHereCommand : Command("tphere", "hyperiol.network.teleporthere")
{
    /**
     * Reads args[0] directly and returns quietly if either the sender or the named player has no
     * user record.
     */
    override fun execute(player: Player, args: Array<String>)
    {
        val user = player.asUser() ?: return

        val playerToTeleport = Utils.asUser(args[0]) ?: return
        playerToTeleport.asPlayer().teleport(user.asPlayer().location)

        // The sender's message fills the destination slot with the translated word for "yourself",
        // reusing the two-target key.
        user.sendColoured(Utils.networkTranslation(
            "teleported.target.to.target",
            player,
            playerToTeleport.name,
            Utils.networkTranslation("yourself", player)
        ))

        playerToTeleport.sendColoured(Utils.networkTranslation(
            "teleported.to",
            playerToTeleport.asPlayer(),
            player.name
        ))
    }

    override fun canExecute(player: Player, args: Array<String>): Boolean
    {
        val user = player.asUser() ?: return false
        val usage = Utils.networkTranslation("teleport.here.command.usage", player)

        if (args.size != 1)
        {
            user.sendColoured(Utils.networkTranslation("wrong.amount.of.arguments", player, usage))
            return false
        }

        // Registration is checked before online status, so an unknown name yields
        // "player.not.registered" and a known but offline name yields "player.offline".
        val playerToTeleport = Utils.asUser(args[0])
        if (playerToTeleport == null)
        {
            user.sendColoured(Utils.networkTranslation("player.not.registered", player, args[0], usage))
            return false
        }

        if (playerToTeleport == user)
        {
            user.sendColoured(Utils.networkTranslation("cannot.teleport.to.yourself", player, usage))
            return false
        }

        if (!playerToTeleport.asOfflinePlayer().isOnline)
        {
            user.sendColoured(Utils.networkTranslation("player.offline", player, args[0], usage))
            return false
        }

        // Players holding the developer permission cannot be pulled; asPlayer is called here only
        // after the online check has passed.
        if (playerToTeleport.asPlayer().hasPermission("hyperiol.network.developer"))
        {
            user.sendColoured(Utils.networkTranslation("cannot.teleport.this.player", player, playerToTeleport.name, usage))
            return false
        }

        return true
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String>
    {
        // Suggests every online name at any argument position, with no permission check and no
        // sorting.
        return Bukkit.getOnlinePlayers().map { it.name }
    }
}
