/*
 * Handles the reply command, which answers whoever last sent this player a private message.
 * canExecute repeats the quest and mute checks used for direct messages. It then reads the
 * lastMessageFrom and lastMessageTime fields that MessageListenerObjects stores under the player's
 * UUID, and it refuses when there is no sender, the sender is offline, or more than five minutes
 * have passed. execute reads the stored sender again on a background future, treats every argument
 * as the text, and sends it through the Redis handler. It then sends the same confirmation and
 * social spy copies as the message command.
 */
package com.evberen.networkapi.messenger

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.user.UserOnlineSession
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import redis.clients.jedis.Jedis
import java.util.concurrent.CompletableFuture

class ReplyCommand : Command("odpowiedz", arrayOf("r", "rep", "reply", "odp")) {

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
            // A mute this server has not cached, e.g. one given on another server, is read from
            // the database.
            val mute = punishmentManager.getMute(user.uniqueId) ?: return false
            // An expired mute is lifted and the reply checks continue in the same call.
            if (punishmentManager.shouldUnMute(mute)) {
                punishmentManager.unMute(user.uniqueId)
            } else {
                player.sendColoured(Utils.networkTranslation("player.muted", player, arrayOf(Utils.toDate(mute.time.plus(mute.duration)))))
                return false
            }
        }

        // One connection serves both reads below and is closed by the finally block on every
        // return path.
        val redisClient = Jedis("localhost", 6379)
        try {
            // join blocks the calling thread until the read finishes, so the async call gives no
            // concurrency here.
            val lastSender = CompletableFuture.supplyAsync {
                redisClient.hget(player.uniqueId.toString(), "lastMessageFrom")
            }.join()

            if (lastSender == null) {
                player.sendColoured(Utils.networkTranslation("no.message.to.reply", player))
                return false
            }

            // Online state is checked by name across the network, not only on this server.
            if (!UserOnlineSession.isUserOnline(lastSender)) {
                player.sendColoured(Utils.networkTranslation("player.offline", player, arrayOf(lastSender, "")))
                return false
            }

            // A reply is only possible within five minutes of the last received message
            val lastMessageTime = redisClient.hget(player.uniqueId.toString(), "lastMessageTime")!!.toLong()
            // Example: a message stored at t allows a reply at t + 299000 ms but not at t + 301000
            // ms; the non-null assertion relies on the listener writing both fields together.
            if (System.currentTimeMillis() - lastMessageTime <= 300000) return true
            player.sendColoured(Utils.networkTranslation("no.message.to.reply", player))
            return false
        } finally {
            redisClient.close()
        }
    }

    override fun execute(player: Player, args: Array<String>) {
        CompletableFuture.supplyAsync {
            val redisClient = Jedis("localhost", 6379)
            try {
                // The target is read again at execution time, so a message arriving between the
                // check and this read changes who receives the reply.
                val lastSender = redisClient.hget(player.uniqueId.toString(), "lastMessageFrom")
                // Unlike the message command, no argument names a recipient, so every argument is
                // part of the text.
                val message = args.joinToString(" ")
                main.redisHandler.sendPrivateMessage(player.name, lastSender, message)

                // If the stored name resolves to no user, the message has already been sent, but
                // the sender's confirmation and the spy copies are skipped.
                val lastSenderUser = Utils.asUser(lastSender) ?: return@supplyAsync
                player.sendColoured(
                    Utils.networkTranslation(
                        "message.format",
                        player,
                        arrayOf("${lastSenderUser.prefix} ${lastSenderUser.assembleNickname()}", message)
                    )
                )

                Bukkit.getOnlinePlayers()
                    .filter { it.hasPermission("hyperiol.network.socialspy.activated") }
                    .forEach {
                        it.sendColoured(Utils.networkTranslation("social.spy.message.format", it, arrayOf(player.name, lastSender, message)))
                    }
            } catch (e: Exception) {
                // Printed, as the future that would hold the failure is never read.
                e.printStackTrace()
            } finally {
                redisClient.close()
            }
        }
    }

    /**
     * No suggestions are offered, since the command takes only free text.
     */
    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> = emptyList()
}
