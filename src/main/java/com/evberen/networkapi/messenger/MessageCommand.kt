/*
 * Handles the private message command and its aliases. canExecute runs a fixed chain of checks:
 * the quest permission, the mute state, the argument count, messaging oneself, whether the target
 * is registered and online, and the target's privacy flag. Each failed check sends its own
 * translated error and stops. execute takes the first argument as the recipient and the rest as
 * the text, then sends it through the Redis handler on an async task. It echoes a confirmation to
 * the sender and copies the message to social spy holders. Tab completion lists only recipients
 * that would pass the privacy check.
 */
package com.evberen.networkapi.messenger

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.user.UserSettingsFlag
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.asUser
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class MessageCommand : Command("message", arrayOf("msg", "m", "wiadomosc", "wiad")) {

    val main = NetworkAPI.instance
    val punishmentManager = PunishmentManager.instance

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        if (!player.hasPermission("hyperiol.quests.introduction")) {
            player.sendColoured(Utils.networkTranslation("finish.beginner.quests", player))
            return false
        }

        // A sender with no loaded network user is refused without any message.
        val user = NetworkUserManager.instance.getUser(player.uniqueId) ?: return false
        if (punishmentManager.isMuted(user.uniqueId)) {
            val mute = punishmentManager.getMute(user.uniqueId)
            // An expired mute is lifted here as a side effect and the remaining checks go on, so a
            // player whose mute has run out can send in the same command.
            if (!punishmentManager.shouldUnMute(mute!!)) {
                // The shown end of the mute is its start plus its duration.
                player.sendColoured(Utils.networkTranslation("player.muted", player, arrayOf(Utils.toDate(mute.time.plus(mute.duration)))))
                return false
            } else {
                punishmentManager.unMute(user.uniqueId)
            }
        }

        val usage = Utils.networkTranslation("message.command.usage", player)
        if (args.size < 2) {
            player.sendColoured(Utils.networkTranslation("wrong.usage", player, arrayOf(usage)))
            return false
        }

        // The comparison ignores case, so a player named Steve typing "/msg steve hi" is stopped
        // here.
        if (args.first().uppercase() == player.name.uppercase()) {
            player.sendColoured(Utils.networkTranslation("cannot.message.yourself", player))
            return false
        }

        // Lookup is by name across registered users, so a known but offline player passes this
        // check and is caught by the online check below.
        val targetUser = NetworkUserManager.instance.getUser(args.first())
        if (targetUser == null) {
            player.sendColoured(Utils.networkTranslation("player.not.registered", player, arrayOf(args.first(), usage)))
            return false
        }

        if (!targetUser.isOnline()) {
            player.sendColoured(Utils.networkTranslation("player.offline", player, arrayOf(targetUser.name, usage)))
            return false
        }

        if (!targetUser.getFlagBoolean(UserSettingsFlag.ALLOW_PRIVATE_MESSAGES)) {
            // Admins bypass only the recipient's privacy setting; this is the last check, so
            // returning early skips nothing else.
            if (player.hasPermission("hyperiol.network.admin")) return true
            player.sendColoured(Utils.networkTranslation("cannot.message.no.permission", player, arrayOf(targetUser.name)))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val recipient = args.first()
        // The non-null assertion holds only when canExecute has just accepted the same arguments.
        val recipientUser = NetworkUserManager.instance.getUser(recipient)!!
        Bukkit.getScheduler().runTaskAsynchronously(main, Runnable {
            // Everything after the recipient is the text, e.g. ["Alex", "see", "you"] gives "see
            // you"; canExecute guarantees at least two elements, so the range is never empty.
            val message = args.slice(IntRange(1, args.size - 1)).joinToString(" ")
            main.redisHandler.sendPrivateMessage(player.name, recipient, message)
            player.sendColoured(Utils.networkTranslation("message.format", player, arrayOf("${recipientUser.prefix} ${recipientUser.assembleNickname()}", message)))
            // Every online player with the social spy permission gets a copy, in their own
            // language, naming both sender and recipient.
            Bukkit.getOnlinePlayers()
                .filter { it.hasPermission("hyperiol.network.socialspy.activated") }
                .forEach { it.sendColoured(Utils.networkTranslation("social.spy.message.format", it, arrayOf(player.name, recipientUser.name, message))) }
        })
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return if (args.size == 1) {
            // A player without a loaded user gives null, which is not equal to true, so they are
            // left out along with the sender.
            Bukkit.getOnlinePlayers()
                .filter { it.name != sender.name && it.asUser()?.getFlagBoolean(UserSettingsFlag.ALLOW_PRIVATE_MESSAGES) == true }
                .map { it.name }
        } else emptyList()
    }
}
