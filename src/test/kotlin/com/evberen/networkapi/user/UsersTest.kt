/*
 * Checks the user manager through players joined on the test host. It covers lookup by UUID or
 * name, where names match regardless of case, along with LuckPerms prefix and suffix, nickname
 * assembly, default flags and message output. It also follows the round trip in which an update
 * method publishes on updateUser and the change returns to the cached user. Sessions are checked
 * in the manager, where updateUserMap and loginUser messages clear and restore them, and in
 * UserOnlineSession's Redis record by name and UUID.
 */
package com.evberen.networkapi.user

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.next
import com.evberen.networkapi.user.UserOnlineSession.setOffline
import com.evberen.networkapi.user.UserOnlineSession.setOnline
import com.evberen.networkapi.user.manager.NetworkUserManager
import org.bukkit.craftbukkit.CraftServer
import org.junit.jupiter.api.Test
import redis.clients.jedis.Jedis
import java.util.UUID
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class UsersTest {
    /**
     * A getter, so each use reads the current singleton rather than one captured when the test
     * instance was built.
     */
    private val manager get() = NetworkUserManager.instance

    @Test
    fun `users are found by UUID or name in the cache, then in MongoDB`() {
        Network.host.register("ApiStored")
        val stored = CraftServer.uuidOf("ApiStored")
        // A registered user who never joined has no session, yet getUser finds them by UUID or
        // name and reports them offline.
        assertFalse(manager.isInSession(stored))
        assertEquals("ApiStored", manager.getUser(stored)!!.name)
        assertEquals(stored, manager.getUser("ApiStored")!!.uniqueId)
        assertTrue(manager.isRegistered(stored) && manager.isRegistered("ApiStored"))
        assertFalse(manager.isRegistered(UUID.randomUUID()) || manager.isRegistered("ApiNobody"))
        assertNull(manager.getUser("ApiNobody"))
        assertFalse(manager.getUser(stored)!!.isOnline())

        val online = Network.join("ApiOnline")
        // The lookup by lowercase name returns the very object cached in users under the UUID.
        assertSame(manager.users[online.uniqueId], manager.getUser("apionline"))
        assertTrue(manager.isOnline("ApiOnline") && manager.getUser(online.uniqueId)!!.isOnline())
    }

    @Test
    fun `a user's nickname, flags, LuckPerms prefix and suffix, and what is sent to them`() {
        val player = Network.join("ApiNick", group = "vip")
        val user = manager.getUser(player.uniqueId)!!
        // Prefix and suffix come from the vip group given at join and keep their & codes.
        assertEquals("&6VIP", user.prefix)
        assertEquals("&7", user.suffix)
        // nameChar[0] is put before the name. With isSolidColor set, solidColor wraps the whole
        // name in a tag that is closed by its first word, so gradient:red:blue closes with
        // </gradient>.
        user.nameChar[0] = "<gold>A"
        assertEquals("<gold>ApiNick", user.assembleNickname())
        user.isSolidColor = true
        user.solidColor = "gradient:red:blue"
        assertEquals("<gradient:red:blue>ApiNick</gradient>", user.assembleNickname())
        user.solidColor = "aqua"
        assertEquals("<aqua>ApiNick</aqua>", user.assembleNickname())

        // After removal, getFlagBoolean still reports true and the map then holds true, so the
        // read stores the default.
        user.userSettings.remove(UserSettingsFlag.ALLOW_TITLES)
        assertTrue(user.getFlagBoolean(UserSettingsFlag.ALLOW_TITLES))
        assertEquals(true, user.userSettings[UserSettingsFlag.ALLOW_TITLES])

        user.sendColoured("&cHello")
        user.sendColouredTitle("&aTop", "&7Bottom")
        // Waits because delivery is not immediate. The subtitle arrives before the title, and the
        // title's &a reaches the player as code 2.
        Network.await { player.seen().takeLast(3) == listOf("\u00A7cHello", "subtitle: \u00A77Bottom", "title: \u00A72Top") }
        assertSame(player, user.asPlayer())
        assertEquals("ApiNick", user.asOfflinePlayer().name)
    }

    @Test
    fun `updates publish on updateUser and come back into the cached user`() {
        val player = Network.join("SyncUser")
        val user = manager.users[player.uniqueId]!!
        val published = Network.published("updateUser", "updateUserMap", "loginUser")
        val id = player.uniqueId

        // Each update publishes id:field:key:value, with an empty key for currentServer. Fields
        // are awaited, not asserted, because the change reaches the cached user through Redis.
        user.updateCurrentServer("lobby-2")
        assertEquals("updateUser $id:currentServer:lobby-2:", published.next())
        Network.await { user.currentServer == "lobby-2" }
        user.updateNameChar("0", "<gold>S")
        assertEquals("updateUser $id:nameChar:0:<gold>S", published.next())
        Network.await { user.nameChar[0] == "<gold>S" }
        user.updateSettings(UserSettingsFlag.ALLOW_SOUNDS, "false")
        assertEquals("updateUser $id:settings:ALLOW_SOUNDS:false", published.next())
        Network.await { user.userSettings[UserSettingsFlag.ALLOW_SOUNDS] == false }
        // These three updates are checked only by their effect on the cached user, not by their
        // published text.
        user.updateColor("gradient:gold:aqua")
        Network.await { user.solidColor == "gradient:gold:aqua" }
        user.updateSolidColor("true")
        user.updateIslandId(7)
        Network.await { user.isSolidColor && user.islandId == 7 }

        // A raw updateUserMap message carrying the UUID ends the session by both id and name;
        // loginUser restores it, and it is found again by lowercase name.
        Jedis("localhost", 6379).use { it.publish("updateUserMap", "$id") }
        Network.await { !manager.isInSession(id) && !manager.isInSession("SyncUser") }
        Jedis("localhost", 6379).use { it.publish("loginUser", "$id") }
        Network.await { manager.isInSession(id) && manager.isInSession("syncuser") }
    }

    @Test
    fun `the online session is kept in Redis by name and UUID`() {
        val player = Network.join("SessionUser")
        assertTrue(UserOnlineSession.isUserOnline("SessionUser") && UserOnlineSession.isUserOnline(player.uniqueId))
        // setOffline and setOnline are extension members of the UserOnlineSession object, so they
        // need it as receiver through with.
        with(UserOnlineSession) { player.setOffline() }
        assertFalse(UserOnlineSession.isUserOnline("SessionUser") || UserOnlineSession.isUserOnline(player.uniqueId))
        with(UserOnlineSession) { player.setOnline() }
        assertTrue(UserOnlineSession.isUserOnline("SessionUser"))
    }
}
