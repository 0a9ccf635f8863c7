/*
 * Validates and performs a teleport command that takes one of four forms, chosen only by the
 * number of arguments. One name moves the sender to that player, and two names move the first
 * player to the second. Three numbers move the sender to X Y Z, and a name plus three numbers
 * moves that player to X Y Z. canExecute checks each form and sends a translated error that
 * includes the usage text, while execute repeats the lookups and parsing to act and to report to
 * both sides. Coordinates are always taken in the sender's world.
 */
package com.evberen.networkapi.commands.teleport

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * Teleport command
 *
 * Allows you to teleport to other players,
 * teleport other players to other players,
 * teleport yourself or another player to X Y Z coordinates.
 */
class TeleportCommand : Command("teleport", arrayOf("tp"), "hyperiol.network.teleport")
{
    /**
     * Returns false after messaging the sender whenever the arguments fit none of the four forms;
     * usage is fetched once up front because every failure message embeds it.
     */
    override fun canExecute(player: Player, args: Array<String>): Boolean
    {
        val usage = Utils.networkTranslation("teleport.command.usage", player)

        when (args.size)
        {
            0 ->
            {
                sendColoured(player, Utils.networkTranslation("wrong.amount.of.arguments", player, usage))
                return false
            }

            1 ->
            {
                // Bukkit.getPlayer returns null when no online player matches the name, and that
                // case is reported as offline.
                val receiver = Bukkit.getPlayer(args[0])

                if (receiver == null)
                {
                    sendColoured(player, Utils.networkTranslation("player.offline", player, args[0], usage))
                    return false
                }

                // Only the single-name form rejects the sender as the target; in the two-name form
                // the sender may be either player.
                if (receiver == player)
                {
                    sendColoured(player, Utils.networkTranslation("cannot.teleport.to.yourself", player, usage))
                    return false
                }

                return true
            }

            2 ->
            {
                val receiverOne = Bukkit.getPlayer(args[0])
                val receiverTwo = Bukkit.getPlayer(args[1])

                // The first name is checked before the second, so when both are missing only the
                // first is reported.
                if (receiverOne == null)
                {
                    sendColoured(player, Utils.networkTranslation("player.offline", player, args[0], usage))
                    return false
                }

                if (receiverTwo == null)
                {
                    sendColoured(player, Utils.networkTranslation("player.offline", player, args[1], usage))
                    return false
                }

                return true
            }

            3 ->
            {
                try
                {
                    Location(player.world, args[0].toDouble(), args[1].toDouble(), args[2].toDouble())
                    return true
                }

                catch (e: NumberFormatException)
                {
                    sendColoured(player, Utils.networkTranslation("number.format.warning", player, usage))
                    return false
                }
            }

            4 ->
            {
                try
                {
                    // The player lookup runs before the coordinates are parsed, so "/tp Ghost 1 x
                    // 3" with no online Ghost reports the offline player rather than the bad
                    // number.
                    val receiver = Bukkit.getPlayer(args[0])

                    if (receiver == null)
                    {
                        sendColoured(player, Utils.networkTranslation("player.offline", player, args[0], usage))
                        return false
                    }

                    Location(player.world, args[1].toDouble(), args[2].toDouble(), args[3].toDouble())
                    return true
                }

                catch (e: NumberFormatException)
                {
                    sendColoured(player, Utils.networkTranslation("number.format.warning", player, usage))
                    return false
                }
            }

            else ->
            {
                // Reached with five or more arguments.
                sendColoured(player, Utils.networkTranslation("wrong.amount.of.arguments", player, usage))
                return false
            }
        }
    }

    override fun execute(player: Player, args: Array<String>)
    {
        // Each branch looks the players up again and returns silently if one has gone since
        // validation; counts outside one to four do nothing.
        when (args.size)
        {
            1 ->
            {
                val receiver: Player = Bukkit.getPlayer(args[0]) ?: return
                player.teleport(receiver.location)
                sendColoured(player, Utils.networkTranslation("teleported.to", player, receiver.name))
            }

            2 ->
            {
                val receiverOne: Player = Bukkit.getPlayer(args[0]) ?: return
                val receiverTwo: Player = Bukkit.getPlayer(args[1]) ?: return

                receiverOne.teleport(receiverTwo.location)

                // The moved player is told who moved them and where, and the sender gets a
                // separate confirmation naming both targets.
                sendColoured(receiverOne, Utils.networkTranslation("player.teleported.to", receiverOne, receiverTwo.name, player.name))
                sendColoured(player, Utils.networkTranslation("teleported.target.to.target", player, receiverOne.name, receiverTwo.name))
            }

            3 ->
            {
                val location = Location(player.world, args[0].toDouble(), args[1].toDouble(), args[2].toDouble())
                player.teleport(location)

                // The destination is shown as the formatted location with an " (XYZ)" suffix,
                // filling the same translation slot that a player name fills in the name forms.
                val locationString = Utils.toLocationString(location)
                sendColoured(player, Utils.networkTranslation("teleported.to", player, "$locationString (XYZ)"))
            }

            4 ->
            {
                val receiver: Player = Bukkit.getPlayer(args[0]) ?: return
                val location = Location(player.world, args[1].toDouble(), args[2].toDouble(), args[3].toDouble())
                receiver.teleport(location)

                val locationString = Utils.toLocationString(location)

                sendColoured(receiver, Utils.networkTranslation("player.teleported.to", receiver, "$locationString (XYZ)", player.name))
                sendColoured(player, Utils.networkTranslation("teleported.target.to.target", player, receiver.name, "$locationString (XYZ)"))
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String>
    {
        // Senders without the command's permission get no suggestions at all.
        if (!sender.hasPermission("hyperiol.network.teleport"))
            return emptyList()

        // Names are offered only for the first and second argument, the positions where some form
        // takes a player name; any later position gets an empty list.
        if (args.size == 1 || args.size == 2)
        {
            val list = mutableListOf<String>()

            for (player in Bukkit.getOnlinePlayers())
                list.add(player.name)

            return list.sorted()
        }

        return emptyList()
    }

}
