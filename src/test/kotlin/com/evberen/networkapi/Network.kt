package com.evberen.networkapi

import host.ConsoleHost
import org.bukkit.craftbukkit.entity.CraftPlayer
import redis.clients.jedis.Jedis
import redis.clients.jedis.JedisPubSub
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.fail

/** One stand-in server with the plug-in enabled for all tests, as the console host starts it; each test uses its own players. */
object Network {
    val host: ConsoleHost by lazy {
        ConsoleHost(Files.createTempDirectory("plugins").toFile()).start(Network::class.java.classLoader)
    }

    fun join(name: String, locale: String = "en_us", group: String = "default"): CraftPlayer = host.join(name, locale, group)

    /** Waits for what the plug-in does on other threads (Redis, MongoDB, async tasks). */
    fun await(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    /** Collects what is published on the channels from now on, as "channel message". */
    fun published(vararg channels: String): LinkedBlockingQueue<String> {
        val queue = LinkedBlockingQueue<String>()
        val pubSub = object : JedisPubSub() {
            override fun onMessage(channel: String, message: String) { queue.add("$channel $message") }
        }
        Thread { Jedis("localhost", 6379).use { it.subscribe(pubSub, *channels) } }.apply { isDaemon = true }.start()
        await { pubSub.subscribedChannels == channels.size }
        return queue
    }

    fun LinkedBlockingQueue<String>.next(): String = poll(5, TimeUnit.SECONDS) ?: fail("nothing published")

    /** Waits until the message is published, in whatever order with others. */
    fun LinkedBlockingQueue<String>.expect(message: String) {
        while (next() != message) continue
    }

    /** What the player was shown, colour codes left out. */
    fun CraftPlayer.shown(): List<String> = seen().map { it.replace(Regex("\u00A7."), "") }

    /** The player types the line; returns what they were shown by it, colour codes left out. */
    fun CraftPlayer.type(line: String): List<String> {
        val before = seen().size
        host.server.chat(this, line)
        return shown().drop(before)
    }
}
