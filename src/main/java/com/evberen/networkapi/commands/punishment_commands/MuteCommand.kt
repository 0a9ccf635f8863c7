/*
 * Handles the mute command. canExecute checks that a target name and a duration were given, that
 * the name resolves to a registered user, and that the user is not already muted, and it sends a
 * translated error with the usage text for each failed check. execute turns the duration into an
 * expiry shown to both players, then records the mute through the shared PunishmentManager.
 * execute indexes args[0] and args[1] without checking the count, so that guard exists only in
 * canExecute.
 */
package com.evberen.networkapi.commands.punishment_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.asUser
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class MuteCommand : Command("mute", "hyperiol.network.mute") {

    val punishmentManager: PunishmentManager = PunishmentManager.instance

    /**
     * Rejects fewer than two arguments, but sets no upper limit, because every word after the
     * duration becomes part of the reason.
     */
    override fun canExecute(player: Player, args: Array<String>): Boolean {
        if (args.isEmpty() || args.size < 2) {
            player.sendColoured(Utils.networkTranslation("wrong.amount.of.arguments", player, Utils.networkTranslation("mute.command.usage", player)))
            return false
        }
        val user = NetworkUserManager.instance.getUser(args[0])
            ?: run {
                player.sendColoured(Utils.networkTranslation("player.not.registered", player,args[0], Utils.networkTranslation("mute.command.usage", player)))
                return false
            }

        if (punishmentManager.isMuted(user.uniqueId)) {
            player.sendColoured(Utils.networkTranslation("already.muted", player, Utils.networkTranslation("mute.command.usage", player)))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        // The issuer must resolve to a network user, because the mute is recorded against that
        // user; if it does not, the command ends without any message.
        val user = player.asUser() ?: return
        val target = NetworkUserManager.instance.getUser(args[0]) ?: return
        try {
            // The expiry is the current time plus the parsed duration, so a bad duration throws
            // here, before either player is messaged.
            val date: String = Utils.toDate(Utils.convertToDuration(args[1]).plus(System.currentTimeMillis()))
            // Everything after the duration is the reason: for example, Steve 1d spam links gives
            // spam links, while exactly two arguments give an empty reason.
            val reason: String = if (args.size == 2) "" else args.drop(2).joinToString(" ")
            if (target.isOnline()) {
                target.sendColoured(
                    Utils.networkTranslation(
                        "you.have.been.muted",
                        target.asPlayer(),
                        player.name,
                        date,
                        reason
                    )
                )
            }
            // An empty reason is replaced only in the issuer's message; the target's message and
            // the reason passed to mute keep the empty string.
            player.sendColoured(
                Utils.networkTranslation(
                    "correctly.muted.player",
                    player,
                    target.name,
                    date,
                    reason.ifEmpty { Utils.networkTranslation("no.reason", player) }
                )
            )
            // The duration is parsed again from the same argument. It already parsed for the date
            // above, so it cannot fail here.
            punishmentManager.mute(user, target.uniqueId, reason, Utils.convertToDuration(args[1]))
        } catch (e: NumberFormatException) {
            player.sendColoured(Utils.networkTranslation("wrong.number.format", player, Utils.networkTranslation("mute.command.usage", player)))
        }
    }

    /**
     * Suggests online players without the mute permission, and only while the first argument is
     * typed.
     */
    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val list = ArrayList<String>()
        for (player in Bukkit.getOnlinePlayers()) {
            if (!player.hasPermission("hyperiol.network.mute")) {
                list.add(player.name)
            }
        }
        return if (args.size == 1) list
        else emptyList()
    }
}
