/*
 * Drives the staff commands through chat on the shared server: each test joins its own players in
 * chosen groups and locales, types commands through Network.type and checks the lines returned,
 * the game state changed and the permission nodes toggled. Every refusal is a reason followed by
 * the command's usage, both in the sender's language. Since all tests share one server, every test
 * uses player names no other test uses.
 */
package com.evberen.networkapi.commands

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.shown
import com.evberen.networkapi.Network.type
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.craftbukkit.CraftInventory
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class StaffCommandsTest {
    private val server = Network.host.server

    @Test
    fun `gamemode changes the mode of the sender or another player, each told in their own language`() {
        val admin = Network.join("GmAdmin", group = "admin")
        // GmPolak joins with locale pl_pl, so every reply to them, mode names and usage included,
        // comes from the Polish translations.
        val polish = Network.join("GmPolak", "pl_pl", "admin")
        // Numbers are accepted as modes: 1 gives creative here, and 2 gives adventure further
        // down.
        assertEquals(listOf("Your game mode is now creative."), admin.type("/gm 1"))
        assertEquals(GameMode.CREATIVE, admin.gameMode)
        // Asking for the mode already held is answered with its own message rather than a
        // confirmation.
        assertEquals(listOf("You are already in creative mode."), admin.type("/gamemode creative"))
        assertEquals(listOf("Twoj tryb gry to teraz obserwator."), polish.type("/gm obserwator"))
        // With a player argument the sender gets a confirmation and the target a separate line in
        // their own language; that line is read with shown().last() because type() returns only
        // the typing player's new lines.
        assertEquals(listOf("Changed the game mode of GmPolak to adventure."), admin.type("/gm 2 GmPolak"))
        assertEquals(GameMode.ADVENTURE, polish.gameMode)
        assertEquals("GmAdmin zmienil twoj tryb gry na przygoda.", polish.shown().last())

        assertEquals(listOf("Wrong number of arguments. Usage: /gamemode <mode> [player]"), admin.type("/gm"))
        assertEquals(listOf("Player Nobody is offline. Usage: /gamemode <mode> [player]"), admin.type("/gm 1 Nobody"))
        // A number outside the modes, such as 7, is wrong usage.
        assertEquals(listOf("Wrong usage. Usage: /gamemode <mode> [player]"), admin.type("/gm 7"))
        // The English name creative, accepted from the admin above, is wrong usage from a Polish
        // player, so mode names are matched in the sender's language only.
        assertEquals(listOf("Zle uzycie. Uzycie: /gamemode <tryb> [gracz]"), polish.type("/gm creative"))
        // A player joined in the default group lacks the command's permission even with valid
        // arguments.
        assertEquals(listOf("No permission."), Network.join("GmPlayer").type("/gm 1"))

        // The first argument completes to the Polish mode names in exactly this order, which is
        // alphabetical.
        assertEquals(listOf("kreatywny", "obserwator", "przetrwanie", "przygoda"), server.tabComplete(polish, "/gm "))
        // The second argument completes to online player names but leaves out the sender.
        assertTrue("GmAdmin" !in server.tabComplete(admin, "/gm 1 ") && "GmPolak" in server.tabComplete(admin, "/gm 1 "))
    }

    @Test
    fun `teleport moves the sender or a player to a player or to coordinates`() {
        val admin = Network.join("TpAdmin", group = "admin")
        val target = Network.join("TpTarget")
        // The target is moved away first, so the admin's location matching it afterwards shows the
        // teleport happened.
        target.teleport(Location(target.world, 20.0, 4.0, 20.0))
        assertEquals(listOf("Teleported to TpTarget."), admin.type("/tp TpTarget"))
        assertEquals(target.location, admin.location)
        // Four arguments mean a player and x y z; the coordinates are echoed as doubles.
        assertEquals(listOf("Teleported TpTarget to 1.0, 2.0, 3.0 (XYZ)."), admin.type("/tp TpTarget 1 2 3"))
        assertEquals(Location(admin.world, 1.0, 2.0, 3.0), target.location)
        // Three numbers move the sender to 5, 6, 7; two names then move the first player to the
        // second, so the target ends at the sender's spot.
        admin.type("/tp 5 6 7")
        admin.type("/tp TpTarget TpAdmin")
        assertEquals(Location(admin.world, 5.0, 6.0, 7.0), target.location)

        val usage = "Usage: /teleport <player> [player] | /teleport [player] <x> <y> <z>"
        // Zero and five arguments both fall outside the accepted counts of one to four.
        assertEquals(listOf("Wrong number of arguments. $usage"), admin.type("/tp"))
        assertEquals(listOf("Wrong number of arguments. $usage"), admin.type("/tp a b c d e"))
        assertEquals(listOf("Player Nobody is offline. $usage"), admin.type("/tp TpTarget Nobody"))
        // Naming only yourself is refused.
        assertEquals(listOf("You cannot teleport to yourself. $usage"), admin.type("/tp TpAdmin"))
        // A single non-numeric coordinate is enough for the refusal.
        assertEquals(listOf("Coordinates must be numbers. $usage"), admin.type("/tp TpTarget 1 x 3"))
    }

    @Test
    fun `tphere brings a registered online player who is not a developer`() {
        val mod = Network.join("HereMod", group = "mod")
        val target = Network.join("HereTarget")
        mod.teleport(Location(mod.world, 9.0, 4.0, 9.0))
        assertEquals(listOf("Teleported HereTarget to you."), mod.type("/tphere HereTarget"))
        assertEquals(mod.location, target.location)

        // HereGone joins and quits so the network knows the name while they are offline, which
        // gives a different error from a name that never joined.
        Network.host.quit(Network.join("HereGone"))
        // HereDev joins in the admin group; the refusal below shows tphere will not move a player
        // of that group.
        Network.join("HereDev", group = "admin")
        val usage = "Usage: /tphere <player>"
        assertEquals(listOf("Wrong number of arguments. $usage"), mod.type("/tphere"))
        // Each check names the player: never joined, self, offline, then protected group.
        assertEquals(listOf("Player HereNobody has never played on the network. $usage"), mod.type("/tphere HereNobody"))
        assertEquals(listOf("You cannot teleport to yourself. $usage"), mod.type("/tphere HereMod"))
        assertEquals(listOf("Player HereGone is offline. $usage"), mod.type("/tphere HereGone"))
        assertEquals(listOf("You cannot teleport HereDev. $usage"), mod.type("/tphere HereDev"))
    }

    @Test
    fun `invsee opens a registered online player's inventory`() {
        val mod = Network.join("SeeMod", group = "mod")
        val target = Network.join("SeeTarget")
        // /zobaczeq is an alias of invsee; the target's own inventory object becomes the mod's
        // open inventory, titled with the target's name.
        mod.type("/zobaczeq SeeTarget")
        assertEquals(target.inventory, mod.openInventory)
        assertEquals("SeeTarget's inventory", (mod.openInventory as CraftInventory).title)

        // Same setup as in the tphere test: a known but offline player for the offline error.
        Network.host.quit(Network.join("SeeGone"))
        assertEquals(listOf("Wrong number of arguments. Usage: /invsee <player>"), mod.type("/invsee"))
        assertEquals(listOf("Player SeeNobody has never played on the network. Usage: /invsee <player>"), mod.type("/invsee SeeNobody"))
        assertEquals(listOf("Player SeeGone is offline. Usage: /invsee <player>"), mod.type("/invsee SeeGone"))
    }

    @Test
    fun `vanish hides the sender from online players and keeps the node until it is toggled back`() {
        val mod = Network.join("VanishMod", group = "mod")
        val other = Network.join("VanishOther")
        // Vanishing both hides the mod from other players and grants the node
        // hyperiol.network.vanish.activated, which the join and /lista checks in ListenersTest
        // rely on.
        assertEquals(listOf("You are now invisible."), mod.type("/v"))
        assertFalse(other.canSee(mod))
        assertTrue(mod.hasPermission("hyperiol.network.vanish.activated"))
        // /vanish is the same toggle as /v, so a second use reverses both effects.
        assertEquals(listOf("You are now visible."), mod.type("/vanish"))
        assertTrue(other.canSee(mod))
        assertFalse(mod.hasPermission("hyperiol.network.vanish.activated"))
    }

    @Test
    fun `socialspy and adminchat toggle their activated nodes`() {
        val mod = Network.join("ToggleMod", group = "mod")
        // Each row destructures as command, node, on-message, off-message; every command is run
        // twice, so it ends where it began.
        for ((command, node, on, off) in listOf(
            listOf("/socialspy", "hyperiol.network.socialspy.activated", "Social spy on.", "Social spy off."),
            listOf("/ac", "hyperiol.network.adminchat.activated", "Admin chat on.", "Admin chat off."),
        )) {
            assertEquals(listOf(on), mod.type(command))
            assertTrue(mod.hasPermission(node))
            assertEquals(listOf(off), mod.type(command))
            assertFalse(mod.hasPermission(node))
        }
        // A default-group player is refused, so the toggles need staff permission.
        assertEquals(listOf("No permission."), Network.join("TogglePlayer").type("/socialspy"))
    }
}
