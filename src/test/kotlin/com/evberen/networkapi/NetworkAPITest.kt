/*
 * Checks, on the shared server from Network, that enabling the plug-in leaves a config file, puts
 * every command name and alias in the command map, and subscribes the four Redis channels.
 */
package com.evberen.networkapi

import org.junit.jupiter.api.Test
import redis.clients.jedis.Jedis
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class NetworkAPITest {
    @Test
    fun `onEnable saves the config, registers the commands and subscribes to the network's channels`() {
        val plugin = Network.host.plugin
        assertTrue(plugin.isEnabled)
        assertTrue(File(plugin.dataFolder, "config.yml").isFile)

        val commands = Network.host.server.commandMap.knownCommands
        val names = listOf(
            "message", "msg", "m", "wiadomosc", "wiad", "odpowiedz", "r", "rep", "reply", "odp", "gamemode", "gm",
            "tphere", "teleport", "tp", "ban", "kick", "mute", "tempban", "unban", "ub", "unmute", "um", "invsee",
            "inventorysee", "zobaczekwipunek", "zobaczeq", "socialspy", "adminchat", "ac", "nickname", "pseudonim",
            "kolorki", "vanish", "v", "lista", "list", "online",
        )
        assertEquals(emptyList(), names.filter { it !in commands })
        // The whole map must hold exactly 17 distinct command objects, so the 38 names above
        // cannot each be a separate command and aliases must share their command's object.
        assertEquals(17, commands.values.toSet().size)

        // Polled with Network.await, five seconds by default, until Redis lists all four channels;
        // only containsAll is checked, so channels subscribed by others don't matter.
        Network.await {
            Jedis("localhost", 6379).use { it.pubsubChannels() }.containsAll(listOf("messenger", "updateUserMap", "updateUser", "loginUser"))
        }
    }
}
