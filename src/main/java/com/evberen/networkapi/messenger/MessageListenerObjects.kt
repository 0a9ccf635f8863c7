/*
 * Handles an incoming private-message payload of the form recipient:sender:text. If the recipient
 * is online on this server, it shows them the formatted message and an action-bar notice, and it
 * records the sender and time in a Redis hash keyed by the recipient's UUID. ReplyCommand reads
 * those two fields later. A notification sound plays only if the recipient allows sounds.
 */
package com.evberen.networkapi.messenger

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.UserSettingsFlag
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.asUser
import com.evberen.networkapi.util.sendColoured
import com.evberen.networkapi.util.sendColouredActionBar
import org.bukkit.Bukkit
import org.bukkit.Sound
import redis.clients.jedis.Jedis
import java.util.concurrent.CompletableFuture

object MessageListenerObjects {

    val main = NetworkAPI.instance

    fun messenger(message: String) {
        CompletableFuture.supplyAsync {
            try {
                val parts = message.split(":")
                // Fewer than three parts means there is no text, so the payload is dropped.
                if (parts.size < 3) return@supplyAsync
                val recipient = parts[0]
                val sender = parts[1]
                // The text is joined back with colons so that colons inside it survive;
                // "Alex:Steve:meet at 10:30" splits into four parts and yields "meet at 10:30".
                val privateMessage = parts.subList(2, parts.size).joinToString(":")

                // The catch below covers only parsing and scheduling; this Runnable runs later on
                // its own thread, outside that try.
                Bukkit.getScheduler().runTaskAsynchronously(main, Runnable {
                    // Only the server where the recipient is online shows the message; on every
                    // other server the lookup fails and the task ends.
                    val player = main.server.getPlayerExact(recipient) ?: return@Runnable
                    val user = Utils.asUser(sender) ?: return@Runnable
                    player.sendColoured(
                        Utils.networkTranslation(
                            "message.format.recipient",
                            player,
                            arrayOf(
                                "${user.prefix} ${user.assembleNickname()}",
                                privateMessage
                            )
                        )
                    )
                    player.sendColouredActionBar(Utils.networkTranslation("received.message", player, arrayOf(sender)))
                    // These two fields are what ReplyCommand reads to choose the reply target and
                    // apply its five-minute window, and both are written on each delivery.
                    Jedis("localhost", 6379).use { redisClient ->
                        redisClient.hset(player.uniqueId.toString(), "lastMessageFrom", sender)
                        redisClient.hset(player.uniqueId.toString(), "lastMessageTime", System.currentTimeMillis().toString())
                    }

                    val userRecipient = player.asUser() ?: return@Runnable
                    if (userRecipient.getFlagBoolean(UserSettingsFlag.ALLOW_SOUNDS)) {
                        player.playSound(player.location, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
