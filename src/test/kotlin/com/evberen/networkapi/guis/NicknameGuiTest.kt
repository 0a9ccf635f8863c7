/*
 * Walks one player through the nickname-colour screens by clicking inventory slots, checking
 * screen titles, item lore, the per-letter and whole-name colours stored on the user, and the
 * updateUser messages published to Redis for each change. The rejoin at the end shows the stored
 * colours reach the join line and /lista. A second test checks the length limit.
 */
package com.evberen.networkapi.guis

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.expect
import com.evberen.networkapi.Network.type
import com.evberen.networkapi.user.manager.NetworkUserManager
import org.bukkit.Material
import org.bukkit.craftbukkit.CraftInventory
import org.bukkit.craftbukkit.entity.CraftPlayer
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class NicknameGuiTest {
    /**
     * Helpers: the open screen's title, the item in a slot with both asserted present, and a click
     * routed through the server.
     */
    private fun CraftPlayer.screen() = (openInventory as CraftInventory).title
    private fun CraftPlayer.slot(slot: Int) = openInventory!!.getItem(slot)!!
    private fun CraftPlayer.click(slot: Int) = Network.host.server.click(this, slot)

    @Test
    fun `the nickname screens colour letters, the whole name and a gradient, and publish each change`() {
        val player = Network.join("Nicky")
        val user = NetworkUserManager.instance.users[player.uniqueId]!!
        // Subscribed before any click so no change is missed; expect skips unrelated messages,
        // such as those from other tests' players.
        val published = Network.published("updateUser")
        val id = player.uniqueId

        player.type("/kolorki")
        assertEquals("Nickname colours", player.screen())
        assertEquals(Material.WHITE_WOOL, player.slot(10).type)
        // Slot 10 holds the first letter; its screen is titled with the letter and its index 0.
        player.click(10)
        assertEquals("Letter N (0)", player.screen())
        // Slot 12 makes the letter bold, published as id:nameChar:index:value.
        player.click(12)
        published.expect("updateUser $id:nameChar:0:<bold>N</bold>")
        player.click(14)
        assertEquals("Colour of N", player.screen())
        // Picking gold keeps the bold, putting the colour tag inside it.
        player.click(14)
        assertEquals("<bold><gold>N</gold></bold>", user.nameChar[0])
        published.expect("updateUser $id:nameChar:0:<bold><gold>N</gold></bold>")
        // The chosen colour's item gets a green "This colour is set" lore line.
        assertEquals(listOf("\u00A7aThis colour is set"), player.slot(14).itemMeta.lore)
        player.type("/pseudonim")
        // Reopened through the /pseudonim alias, the first letter's button shows its stored colour
        // as orange wool.
        assertEquals(Material.ORANGE_WOOL, player.slot(10).type)

        // Slot 3 switches to one colour for the whole name, published as solidColor:true.
        player.click(3)
        published.expect("updateUser $id:solidColor:true:")
        player.click(5)
        player.click(14)
        assertEquals("Nickname colour", player.screen())
        player.click(20)
        published.expect("updateUser $id:color:green:")
        assertEquals(listOf("\u00A7aThis colour is set"), player.slot(20).itemMeta.lore)
        // With a solid colour the whole name sits in one colour tag instead of per-letter tags.
        assertEquals("<green>Nicky</green>", user.assembleNickname())
        Thread.sleep(200)

        player.type("/nickname")
        player.click(5)
        player.click(12)
        // After slot 12, solidColor holds a white-to-white gradient, whose two colours the
        // following clicks replace.
        assertEquals("gradient:white:white", user.solidColor)
        player.click(11)
        assertEquals("Gradient colour 1", player.screen())
        player.click(10)
        assertEquals(listOf("\u00A7aThis colour is set"), player.slot(10).itemMeta.lore)
        player.type("/nickname")
        player.click(5)
        player.click(15)
        player.click(23)
        // Both gradient colours are published together as color:gradient:first:second.
        published.expect("updateUser $id:color:gradient:dark_blue:yellow:")
        Thread.sleep(200)
        assertEquals("<gradient:dark_blue:yellow>Nicky</gradient>", user.assembleNickname())

        val watcher = Network.join("NickyWatcher")
        Network.host.quit(player)
        Network.host.join("Nicky")
        // After the rejoin, the watcher's join line shows the nickname coloured per letter.
        assertTrue(watcher.seen().last().startsWith("\u00A72+ \u00A77Gracz \u00A71N"))
        val before = watcher.seen().size
        watcher.type("/lista")
        assertTrue(watcher.seen().drop(before).any { "\u00A71N\u00A79i" in it })
    }

    @Test
    fun `a nickname of more than 28 letters is refused`() {
        val player = Network.join("NickyLong")
        // nameChar is set directly to 29 letters, one over the 28 allowed.
        NetworkUserManager.instance.users[player.uniqueId]!!.nameChar = MutableList(29) { "a" }
        // Lines beginning with "closes" are left out; the refusal must be the only other line, and
        // no screen stays open.
        assertEquals(listOf("Your nickname is too long to colour here."), player.type("/nickname").filterNot { it.startsWith("closes") })
        assertNull(player.openInventory)
    }
}
