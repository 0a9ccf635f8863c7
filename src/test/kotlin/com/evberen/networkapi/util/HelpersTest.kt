/*
 * Checks the util helpers against the hosted server. The areas are colour translation, player
 * output read back through each player's seen list, paging of lists and maps, location safety,
 * duration parsing and date formatting, UUID and number conversion, translation by player locale,
 * async scheduling and listener registration. The expected values pin exact behaviour, so each
 * assertion is a worked example of a helper's edge cases.
 */
package com.evberen.networkapi.util

import com.evberen.networkapi.Network
import com.evberen.networkapi.util.LocationUtil.isItSafe
import com.evberen.networkapi.util.PageUtil.getPageItems
import com.evberen.networkapi.util.PageUtil.isPageValid
import com.evberen.networkapi.util.Utils.toDecimal
import com.evberen.networkapi.util.Utils.toUUID
import com.evberen.networkapi.util.Utils.translateEntity
import com.evberen.networkapi.util.Utils.translateItemStack
import net.kyori.adventure.text.minimessage.MiniMessage
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerLocaleChangeEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.Test
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Other plug-ins call these helpers once NetworkAPI is enabled. */
class HelpersTest {
    private val plugin = Network.host.plugin as JavaPlugin

    @Test
    fun `colours turn tags and codes into section codes`() {
        // A hex tag becomes the x-prefixed form with one code per digit, and named tags and &
        // codes become single codes. An unknown tag such as <pink> stays as text, and null gives
        // an empty string.
        assertEquals("\u00A7x\u00A7f\u00A7f\u00A70\u00A70\u00A70\u00A70Hi \u00A71there \u00A7lnow <pink>", color("<#ff0000>Hi <dark_blue>there &lnow <pink>"))
        assertEquals("", color(null))
        // &a maps to a hex tag, and &l followed by 1 maps to another hex tag with the 1 dropped,
        // while a lone &l is left as is.
        assertEquals("<#00C851>ok <#2E4374>x &l", Utils.replaceColors("&aok &l1x &l"))
        assertEquals("\u00A72ok \u00A7lb", "&aok &lb".toColor())
        // Section-sign codes are accepted too, and the result equals MiniMessage parsing the
        // replaced text.
        assertEquals(MiniMessage.miniMessage().deserialize("<#00C851>ok <#2E4374>x"), "\u00A7aok &l1x".toColorComponent())
        assertEquals(Material.ORANGE_WOOL, getMaterial("gold"))
        // red gives white wool rather than red wool.
        assertEquals(Material.WHITE_WOOL, getMaterial("red"))
    }

    @Test
    fun `player output reaches the player as chat, title, action bar, boss bar and sound`() {
        val player = Network.join("OutputPlayer")
        val other = Network.join("OutputOther")
        player.sendColoured("&aplain")
        player.sendColouredTitle("&cbig", "&7small")
        player.sendColouredActionBar("&ebar")
        player.sendBossBar("&dboss", 1f)
        player.sendGradient("grad", "red", "blue")
        player.playSound(Sound.ENTITY_PLAYER_LEVELUP)
        other.uniqueId.playSound(Sound.UI_BUTTON_CLICK, 0.5f, 2f)
        // Empty strings are skipped, and only players the filter accepts receive the lines, so
        // other gets "one" and "two" and player gets neither.
        listOf(player, other).sendMessages(arrayOf("one", "", "two")) { it == other }
        // drop(1) skips the first line each player saw, and lines ending in OutputOther are
        // removed from player's list. The gradient arrives as one colour code per letter, and the
        // boss bar as its colour and progress.
        assertEquals(
            listOf("\u00A72plain", "subtitle: \u00A77small", "title: \u00A7cbig", "action bar: \u00A7ebar", "boss bar: \u00A7dboss (GREEN, 1.0)", "\u00A7cg\u00A7dr\u00A7da\u00A79d", "sound: minecraft:entity.player.levelup"),
            player.seen().drop(1).filterNot { it.endsWith("OutputOther") },
        )
        assertEquals(listOf("sound: minecraft:ui.button.click", "one", "two"), other.seen().drop(1))
        // The boss bar is hidden some time after it is shown, so this waits for the hidden line
        // instead of asserting it.
        Network.await { player.seen().last() == "boss bar hidden: \u00A7dboss" }
    }

    @Test
    fun `pages of lists and maps`() {
        val list = (1..25).toList()
        // Pages start at 1: page 2 at 10 per page holds items 11 to 20, page 3 holds the last
        // five, and page 4 is empty rather than an error.
        assertEquals((11..20).toList(), list.getPageItems(2, 10))
        assertEquals(listOf(21, 22, 23, 24, 25), list.getPageItems(3, 10))
        assertEquals(emptyList(), list.getPageItems(4, 10))
        assertTrue(list.isPageValid(3, 10))
        // Page 0 and any page past the last are invalid; getLastPage rounds up, so 25 items at 10
        // per page give 3.
        assertFalse(list.isPageValid(4, 10) || list.isPageValid(0, 10))
        val map = list.associateWith { "v$it" }
        assertEquals(mapOf(21 to "v21", 22 to "v22", 23 to "v23", 24 to "v24", 25 to "v25"), map.getPageItems(3, 10))
        assertTrue(map.isPageValid(3, 10) && !map.isPageValid(4, 10))
        assertEquals(3, PageUtil.getLastPage(list, 10))
        // With 100 items at 10 per page, page 6 counts as much higher and page 7 does not. A page
        // size of 0 throws ArithmeticException from integer division.
        assertTrue(PageUtil.isMuchHigher((1..100).toList(), 6, 10))
        assertFalse(PageUtil.isMuchHigher((1..100).toList(), 7, 10))
        assertTrue(PageUtil.isMuchLower(5) && !PageUtil.isMuchLower(4))
        assertFailsWith<ArithmeticException> { PageUtil.isMuchHigher(list, 1, 0) }
    }

    @Test
    fun `a location is safe in air above a solid floor that is not liquid`() {
        val world = Network.host.server.getWorld("world")!!
        // At the same column, y 4 is safe while y 0.5, 3 and 9 are not. Water in the block below
        // makes y 4 at 40,40 unsafe, and null is unsafe.
        assertTrue(Location(world, 0.5, 4.0, 0.5).isItSafe())
        assertFalse(LocationUtil.isSafe(Location(world, 0.5, 0.5, 0.5)))
        assertFalse(LocationUtil.isSafe(Location(world, 0.5, 3.0, 0.5)))
        assertFalse(LocationUtil.isSafe(Location(world, 0.5, 9.0, 0.5)))
        world.getBlockAt(40, 3, 40).setType(Material.WATER)
        assertFalse(LocationUtil.isSafe(Location(world, 40.5, 4.0, 40.5)))
        assertFalse(LocationUtil.isSafe(null))
    }

    @Test
    fun `durations, dates, UUIDs, decimals and translations`() {
        // d, H, m and s become milliseconds, and the unknown unit w gives 0. A non-numeric count
        // throws NumberFormatException, and an empty string throws StringIndexOutOfBoundsException
        // when the unit character is read.
        assertEquals(listOf(2 * 86_400_000L, 3 * 3_600_000L, 90 * 60_000L, 45_000L, 0L), listOf("2d", "3H", "90m", "45s", "5w").map(Utils::convertToDuration))
        assertFailsWith<NumberFormatException> { Utils.convertToDuration("xm") }
        assertFailsWith<StringIndexOutOfBoundsException> { Utils.convertToDuration("") }
        // toDate prints hour:minute day/month/year in a zone ahead of UTC, since epoch 0 prints
        // 01:00.
        assertEquals("01:00 01/01/1970", Utils.toDate(0L))
        assertEquals("14:30 15/07/2025", Utils.toDate(1_752_582_600_000L))
        val id = UUID.randomUUID()
        assertEquals(id, id.toString().toUUID())
        assertNull("not-a-uuid".toUUID())
        // The default locale is fixed so the expected decimal point holds; 2.345 to two places
        // gives 2.35.
        Locale.setDefault(Locale.US)
        assertEquals("2.35", 2.345.toDecimal(2))
        // Each coordinate is rounded to one place, -3.25 giving -3.3, and no world is needed.
        assertEquals("1.0, 2.5, -3.3", Utils.toLocationString(Location(null, 1.0, 2.5, -3.25)))

        val english = Network.join("HelperEnglish")
        val polish = Network.join("HelperPolish", "pl_pl")
        val french = Network.join("HelperFrench", "fr_fr")
        // The placeholder is filled from a vararg or an array. pl_pl gets Polish text, fr_fr falls
        // back to English, and a key with no translation comes back unchanged.
        assertEquals("&cWrong usage. Usage: &7/x", Utils.networkTranslation("wrong.usage", english, "/x"))
        assertEquals("&cZle uzycie. Uzycie: &7/x", Utils.networkTranslation("wrong.usage", polish, arrayOf("/x")))
        assertEquals("&cWrong usage. Usage: &7/x", Utils.networkTranslation("wrong.usage", french, "/x"))
        assertEquals("przygoda", Utils.networkTranslation("adventure", polish))
        assertEquals("no.such.key", Utils.networkTranslation("no.such.key", polish))
        // translateItemStack gives the lowercase material name, and translateEntity the entity's
        // translation key.
        assertEquals("diamond_sword", ItemStack(Material.DIAMOND_SWORD).translateItemStack(english))
        assertEquals("entity.minecraft.zombie", EntityType.ZOMBIE.translateEntity(english))
    }

    @Test
    fun `tasks run asynchronously and listeners are registered with the plug-in`() {
        val ran = CompletableFuture<String>()
        Utils.runAsynchronously(plugin) { ran.complete(Thread.currentThread().name) }
        // The task runs on the scheduler's thread rather than the test thread.
        assertEquals("Craft Scheduler Thread", ran.get(5, TimeUnit.SECONDS))

        val locales = mutableListOf<String>()
        Utils.registerListeners(plugin, object : Listener {
            @EventHandler
            fun onLocale(event: PlayerLocaleChangeEvent) { locales += event.locale }
        })
        // The event reaches the registered listener before changeLocale returns, so exactly one
        // locale is recorded.
        Network.host.server.changeLocale(Network.join("HelperListened"), "pl_pl")
        assertEquals(listOf("pl_pl"), locales)
    }
}
