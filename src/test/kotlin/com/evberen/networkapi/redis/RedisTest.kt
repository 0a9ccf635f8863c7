/*
 * Runs against a Redis server on localhost port 6379 and the plug-in hosted by Network. The first
 * test subscribes a listener through the plug-in's redis handler, publishes with a separate Jedis
 * client, and checks both delivery and unsubscription. It then checks that addPermission publishes
 * "uuid:permission" on the addPermission channel. The second test checks that a closed
 * DatabaseConnection refuses every collection.
 */
package com.evberen.networkapi.redis

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.next
import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.database.DatabaseConnection
import org.junit.jupiter.api.Test
import redis.clients.jedis.Jedis
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class RedisTest {
    private val redis = Jedis("localhost", 6379)

    @Test
    fun `a subscription delivers a channel's messages until it is unsubscribed`() {
        val handler = Network.host.plugin.let { it as NetworkAPI }.redisHandler
        val received = LinkedBlockingQueue<String>()
        val listener = object : MessageListener {
            override fun onMessageReceived(channel: String, message: String) { received.add("$channel $message") }
        }
        handler.subscribeToChannel("test-channel", listener)
        // Waits until Redis counts one subscriber, because Redis drops a message published while a
        // channel has no subscriber.
        Network.await { redis.pubsubNumSub("test-channel")["test-channel"] == 1L }
        redis.publish("test-channel", "one:two")
        assertEquals("test-channel one:two", received.poll(5, TimeUnit.SECONDS))
        handler.unsubscribeFromChannel("test-channel", listener)
        Network.await { redis.pubsubNumSub("test-channel")["test-channel"] == 0L }

        val published = Network.published("addPermission")
        val id = UUID.randomUUID()
        handler.addPermission(id, "hyperiol.vip")
        assertEquals("addPermission $id:hyperiol.vip", published.next())
    }

    @Test
    fun `closing the database connection ends access through every collection`() {
        val database = DatabaseConnection(Network.host.plugin.config.getString("database.connectionString")!!)
        // Querying bans first shows the connection worked; after close, a different collection
        // fails as well.
        database.bans.countDocuments()
        database.closeConnection()
        assertFailsWith<IllegalStateException> { database.mutes.countDocuments() }
    }
}
