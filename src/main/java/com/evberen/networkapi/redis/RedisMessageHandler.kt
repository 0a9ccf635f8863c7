/*
 * Publishes moderation, messaging, permission and user-update events to a Redis server on
 * localhost:6379 and manages channel subscriptions. Every publish method builds a colon-joined
 * payload, opens a fresh Jedis connection inside Utils.runAsynchronously, publishes to a fixed
 * channel name and closes the connection in a finally block. subscribeToChannel records each
 * CustomJedisPubSub in subscriptions before starting its blocking listener thread, and
 * unsubscribeFromChannel takes that entry back out to stop it. A channel must therefore be
 * subscribed through this same instance to be unsubscribed.
 */
package com.evberen.networkapi.redis

import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.util.Utils
import org.bukkit.plugin.java.JavaPlugin
import redis.clients.jedis.Jedis
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class RedisMessageHandler(private val serverName: String, private val plugin: JavaPlugin) {
    /** The subscription of each channel, kept so that unsubscribeFromChannel can end it. */
    private val subscriptions = ConcurrentHashMap<String, CustomJedisPubSub>()

    fun addPermission(uuid: UUID, permission: String) {
        Utils.runAsynchronously(plugin) {
            // No connection is shared: each call opens and closes its own, so calls never contend
            // for one socket.
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "addPermission"
                val messageData = "$uuid:$permission"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }

    fun sendPrivateMessage(sender: String, recipient: String, message: String) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "messenger"
                // Recipient comes first, e.g. recipient Bob, sender Ann and text hi give
                // Bob:Ann:hi; the text itself may contain further colons.
                val messageData = "$recipient:$sender:$message"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }

    fun mutePlayer(admin: String, uniqueId: String, duration: String, time: String, cause: String) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "mute"
                val messageData = "$admin:$uniqueId:$duration:$time:$cause"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }

    fun unMutePlayer(uniqueId: String) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "unmute"
                jedis.publish(channel, uniqueId)
            } finally {
                jedis.close()
            }
        }
    }
    fun disconnectTempBanPlayer(admin: String, playerUniqueId: String, duration: String, banTime: String, cause: String) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "tempban"
                // The published order puts banTime before duration, unlike the parameter order,
                // e.g. admin:uuid:banTime:duration:cause.
                val messageData = "$admin:$playerUniqueId:$banTime:$duration:$cause"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }
    fun disconnectBanPlayer(admin: String, playerUniqueId: String, cause: String) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "ban"
                val messageData = "$admin:$playerUniqueId:$cause"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }
    fun disconnectKickPlayer(admin: String, playerUniqueId: String, cause: String) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "kick"
                val messageData = "$admin:$playerUniqueId:$cause"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }

    /**
     * This connection stays open as long as the subscription blocks, and is closed when it ends.
     */
    fun subscribeToChannel(channel: String, messageListener: MessageListener) {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            val pubSub = CustomJedisPubSub(messageListener)
            // Storing by channel means a second subscription to the same channel replaces the
            // entry, so only the latest one can be ended by unsubscribeFromChannel.
            subscriptions[channel] = pubSub

            // subscribe blocks, so it runs on its own thread
            Thread {
                // use closes the connection once subscribe returns, which happens after the
                // subscription has unsubscribed from all its channels.
                jedis.use { it.subscribe(pubSub, channel) }
            }.start()
        }
    }

    /**
     * The entry is removed before unsubscribing, so calling this twice or for an unknown channel
     * returns without doing anything.
     */
    fun unsubscribeFromChannel(channel: String, messageListener: MessageListener) {
        Utils.runAsynchronously(plugin) {
            // Ends the subscription that subscribeToChannel made for this channel.
            val pubSub = subscriptions.remove(channel) ?: return@runAsynchronously

            Thread {
                pubSub.unsubscribe(channel)
            }.start()
        }
    }

    fun update(user: NetworkUser, field: String, firstValue: String, secondValue: String = "") {
        Utils.runAsynchronously(plugin) {
            val jedis = Jedis("localhost", 6379)
            try {
                val channel = "updateUser"
                // With the default empty secondValue the payload ends in a colon, e.g.
                // uuid:rank:admin: for field rank and firstValue admin.
                val messageData = "${user.uniqueId}:$field:$firstValue:${secondValue}"
                jedis.publish(channel, messageData)
            } finally {
                jedis.close()
            }
        }
    }
}
