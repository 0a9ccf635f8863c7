/*
 * Checks what the plug-in does on joins, quits, commands and locale changes on the shared server:
 * announced join and quit lines, team prefixes and list names, vanished players staying hidden,
 * the /lista output, blocked commands, the command names a client is sent, and operator status.
 * Each test joins its own players and reads what they saw through shown() or seen().
 */
package com.evberen.networkapi.events

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.shown
import com.evberen.networkapi.Network.type
import com.evberen.networkapi.user.manager.NetworkUserManager
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ListenersTest {
    private val server = Network.host.server

    @Test
    fun `a join and a quit are announced with prefix and nickname, and set the names shown`() {
        val watcher = Network.join("JoinWatcher")
        val vip = Network.join("JoinVip", group = "vip")
        // The watcher's last line is the join announcement: the group prefix, then the name,
        // colour codes stripped.
        assertEquals("+ VIP JoinVip", watcher.shown().last())
        assertTrue(NetworkUserManager.instance.isInSession(vip.uniqueId))
        // The scoreboard team is named after the player and carries the coloured group prefix with
        // a trailing space; the tab-list name adds a space on each side, while displayName stays
        // the bare name.
        assertEquals("\u00A76VIP ", server.scoreboardManager.mainScoreboard.getTeam("JoinVip")!!.prefix)
        assertEquals(" \u00A76VIP JoinVip ", vip.playerListName)
        assertEquals("JoinVip", vip.displayName)
        Network.host.quit(vip)
        assertEquals("- VIP JoinVip", watcher.shown().last())
    }

    @Test
    fun `a vanished player joins unannounced and hidden, and vanished players are hidden from who joins`() {
        val ghost = Network.join("JoinGhost", group = "mod")
        ghost.type("/v")
        // The vanish node is awaited before quitting, so the rejoin below starts from a stored
        // vanished state.
        Network.await { ghost.hasPermission("hyperiol.network.vanish.activated") }
        Network.host.quit(ghost)
        val watcher = Network.join("GhostWatcher")
        val seenBefore = watcher.seen().size
        Network.host.join("JoinGhost", group = "mod")
        // An unchanged count of lines seen shows no join line reached the watcher.
        assertEquals(seenBefore, watcher.seen().size)
        assertFalse(watcher.canSee(ghost))
        // A player joining after the ghost cannot see them either, so hiding also happens when
        // others join.
        assertFalse(Network.join("GhostLate").canSee(ghost))
    }

    @Test
    fun `lista counts and lists the unvanished online players, their nicknames by group, heaviest first`() {
        Network.join("ListAdmin", group = "admin")
        val vip = Network.join("ListVip", group = "vip")
        val hidden = Network.join("ListHidden", group = "mod")
        hidden.type("/v")
        Network.await { hidden.hasPermission("hyperiol.network.vanish.activated") }

        val lines = vip.type("/lista")
        // lines[1] is the count line; the expected number is all online players from every test,
        // minus those holding the vanish node.
        assertEquals("Players online: ${server.onlinePlayers.count { !it.hasPermission("hyperiol.network.vanish.activated") }}", lines[1])
        val prefixes = listOf("Admin", "Mod", "VIP", "Gracz")
        // Filtering both ways compares only the headers present, so groups with nobody listed may
        // be missing, but those shown must come in this heaviest-first order.
        assertEquals(prefixes.filter { it in lines }, lines.filter { it in prefixes })
        // The line after each header holds that group's names, separated by commas.
        assertTrue("ListAdmin" in lines[lines.indexOf("Admin") + 1].split(", "))
        assertTrue("ListVip" in lines[lines.indexOf("VIP") + 1].split(", "))
        assertTrue(lines.none { "ListHidden" in it })
    }

    @Test
    fun `blocked commands are refused and the client is sent its language's commands and its permitted ones`() {
        val admin = Network.join("BlockAdmin", group = "admin")
        val polish = Network.join("BlockPolak", "pl_pl")
        val refused = listOf("You cannot use this command.", "This command is not available.")
        val polishRefused = listOf("Nie mozesz uzyc tej komendy.", "Ta komenda jest niedostepna.")
        // Blocking ignores case, and either of two refusal texts may come.
        assertTrue(admin.type("/op BlockAdmin").single() in refused)
        assertTrue(admin.type("/OP BlockAdmin").single() in refused)
        assertTrue(polish.type("/plugins").single() in polishRefused)
        assertTrue(polish.type("/LIST").single() in polishRefused)
        // For the admin, /plugins gets the server's unknown-command reply instead of a refusal.
        assertEquals(listOf("Unknown command. Type \"/help\" for help."), admin.type("/plugins"))

        // sendCommands gives the names offered to the client: the admin gets permitted English
        // names without the Polish kolorki, the Polish default player the reverse and no staff
        // commands.
        val adminCommands = server.sendCommands(admin)
        assertTrue(adminCommands.containsAll(listOf("nickname", "msg", "gm", "ban", "tphere")) && "kolorki" !in adminCommands)
        val polishCommands = server.sendCommands(polish)
        assertTrue("kolorki" in polishCommands && "nickname" !in polishCommands && "gm" !in polishCommands)
    }

    @Test
    fun `a locale change is told in the new language, and nobody is made operator`() {
        val player = Network.join("LocaleChanger")
        server.changeLocale(player, "pl_pl")
        assertEquals("Twoj jezyk to teraz polski.", player.shown().last())
        // host.op tries to make the player operator; they must still not be one afterwards.
        Network.host.op(player)
        assertFalse(player.isOp)
    }
}
