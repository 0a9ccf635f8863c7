/*
 * Checks bans, temporary bans, kicks and mutes: each command's reply, the message published on its
 * Redis channel, the PunishmentManager state that follows, and the refusals with their usage text.
 * The manager is read through a getter because the last test builds a second manager and then
 * restores PunishmentManager.instance. Stored mutes are read and written directly in the mutes
 * collection of the network MongoDB database.
 */
package com.evberen.networkapi.punishments

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.next
import com.evberen.networkapi.Network.shown
import com.evberen.networkapi.Network.type
import com.evberen.networkapi.util.Utils
import com.mongodb.client.model.Filters
import org.bson.Document
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PunishmentsTest {
    /**
     * A getter, so each use reads whatever instance is current.
     */
    private val manager get() = PunishmentManager.instance
    private val network = Network.host.mongoClient.getDatabase("network")

    @Test
    fun `ban stores and publishes a ban, and unban lifts it`() {
        val admin = Network.join("BanAdmin", group = "admin")
        val target = Network.join("BanTarget")
        // Subscribed before the command, so its message is the first one next() returns.
        val published = Network.published("ban")
        assertEquals(listOf("Banned BanTarget. Reason: spam bot"), admin.type("/ban BanTarget spam bot"))
        // Ban fields are admin, target UUID and cause, separated by colons, the cause keeping its
        // space.
        assertEquals("ban BanAdmin:${target.uniqueId}:spam bot", published.next())
        // The manager's state follows after the reply, so it is awaited.
        Network.await { manager.isPermBanned(target.uniqueId) }
        assertEquals("spam bot", manager.getPermBan(target.uniqueId)!!.cause)

        val usage = "Usage: /ban <player> [reason]"
        // With no reason given, /ban still reaches the already-banned check, so the reason is
        // optional.
        assertEquals(listOf("This player is already banned. $usage"), admin.type("/ban BanTarget"))
        assertEquals(listOf("Wrong number of arguments. $usage"), admin.type("/ban"))
        assertEquals(listOf("You cannot use your own nickname. $usage"), admin.type("/ban BanAdmin"))
        assertEquals(listOf("Player BanNobody has never played on the network. $usage"), admin.type("/ban BanNobody"))

        // /ub is an alias of unban.
        assertEquals(listOf("Unbanned BanTarget."), admin.type("/ub BanTarget"))
        Network.await { !manager.isPermBanned(target.uniqueId) }
        assertEquals(listOf("This player is not banned. Usage: /unban <player>"), admin.type("/unban BanTarget"))
        // unban takes exactly one argument.
        assertEquals(listOf("Wrong number of arguments. Usage: /unban <player>"), admin.type("/unban BanTarget now"))
        assertEquals(listOf("Player UnbanNobody has never played on the network. Usage: /unban <player>"), admin.type("/unban UnbanNobody"))
    }

    @Test
    fun `tempban stores and publishes a ban until its end, and unban lifts the temporary one first`() {
        val admin = Network.join("TempAdmin", group = "admin")
        val target = Network.join("TempTarget")
        val published = Network.published("tempban")
        val reply = admin.type("/tempban TempTarget 2h griefing").single()
        Network.await { manager.isTempBanned(target.uniqueId) }
        val ban = manager.getTermBan(target.uniqueId)!!
        // 2h parses to 2 × 3 600 000 = 7 200 000 ms.
        assertEquals(7_200_000, ban.duration)
        // The end shown is start time plus duration, formatted by Utils.toDate.
        assertEquals("Banned TempTarget until ${Utils.toDate(ban.time + ban.duration)}. Reason: griefing", reply)
        // Temporary-ban fields are admin, UUID, start time, duration and reason.
        assertEquals("tempban TempAdmin:${target.uniqueId}:${ban.time}:7200000:griefing", published.next())

        val usage = "Usage: /tempban <player> <duration> [reason]"
        assertEquals(listOf("This player is already banned. $usage"), admin.type("/tempban TempTarget 1h"))
        assertEquals(listOf("Wrong number of arguments. $usage"), admin.type("/tempban TempTarget"))
        assertEquals(listOf("Player TempNobody has never played on the network. $usage"), admin.type("/tempban TempNobody 1h"))
        val other = Network.join("TempOther")
        // The unit is valid but x is not a number, so the duration is refused and no ban is
        // stored.
        assertEquals(listOf("Wrong duration, e.g. 30m, 12h or 7d. $usage"), admin.type("/tempban TempOther xh"))
        assertFalse(manager.isTempBanned(other.uniqueId))

        // The target now has both a temporary and a permanent ban; one unban lifts the temporary
        // one and leaves the permanent one.
        manager.ban(admin, target.uniqueId, "")
        Network.await { manager.isPermBanned(target.uniqueId) }
        admin.type("/unban TempTarget")
        Network.await { !manager.isTempBanned(target.uniqueId) }
        assertTrue(manager.isPermBanned(target.uniqueId))
    }

    @Test
    fun `kick publishes a kick of an online player who is not staff`() {
        val admin = Network.join("KickAdmin", group = "admin")
        val target = Network.join("KickTarget")
        val published = Network.published("kick")
        assertEquals(listOf("Kicked KickTarget. Reason: no reason given"), admin.type("/kick KickTarget"))
        // Without a reason the reply says "no reason given", while the published message carries
        // no.reason.
        assertEquals("kick KickAdmin:${target.uniqueId}:no.reason", published.next())

        Network.host.quit(Network.join("KickGone"))
        Network.join("KickMod", group = "mod")
        val usage = "Usage: /kick <player> [reason]"
        assertEquals(listOf("Wrong number of arguments. $usage"), admin.type("/kick"))
        assertEquals(listOf("Player KickNobody has never played on the network. $usage"), admin.type("/kick KickNobody"))
        assertEquals(listOf("You cannot use your own nickname. $usage"), admin.type("/kick KickAdmin"))
        assertEquals(listOf("Player KickGone is offline. $usage"), admin.type("/kick KickGone"))
        // A mod-group target counts as staff.
        assertEquals(listOf("You cannot kick a member of staff. $usage"), admin.type("/kick KickMod"))
    }

    @Test
    fun `mute publishes and caches a mute and tells both, and unmute lifts it`() {
        val admin = Network.join("MuteIssuer", group = "admin")
        val target = Network.join("MuteTarget")
        val published = Network.published("mute", "unmute")
        val reply = admin.type("/mute MuteTarget 30m flood").single()
        // The reply contains the end time, so only its start and end are fixed.
        assertTrue(reply.startsWith("Muted MuteTarget until ") && reply.endsWith(". Reason: flood"))
        assertTrue(target.shown().last().startsWith("MuteIssuer muted you until "))
        // Mute fields are admin, UUID, 1 800 000 ms for 30m, the start time as digits, and the
        // reason.
        assertTrue(published.next().matches(Regex("mute MuteIssuer:${target.uniqueId}:1800000:\\d+:flood")))
        // The cached mute is awaited by both its duration and isMuted.
        Network.await { manager.mutes[target.uniqueId]?.duration == 1_800_000L && manager.isMuted(target.uniqueId) }

        val usage = "Usage: /mute <player> <duration> [reason]"
        assertEquals(listOf("This player is already muted. $usage"), admin.type("/mute MuteTarget 1h"))
        assertEquals(listOf("Wrong number of arguments. $usage"), admin.type("/mute MuteTarget"))
        assertEquals(listOf("Player MuteNobody has never played on the network. $usage"), admin.type("/mute MuteNobody 1h"))
        Network.join("MuteOther")
        // 1.5h is refused, so decimal durations are not accepted.
        assertEquals(listOf("Wrong duration, e.g. 30m, 12h or 7d. $usage"), admin.type("/mute MuteOther 1.5h"))

        assertEquals(listOf("Unmuted MuteTarget."), admin.type("/um MuteTarget"))
        assertEquals("MuteIssuer unmuted you.", target.shown().last())
        // An unmute message carries only the UUID.
        assertEquals("unmute ${target.uniqueId}", published.next())
        Network.await { !manager.isMuted(target.uniqueId) }
        assertEquals(listOf("This player is not muted. Usage: /unmute <player>"), admin.type("/unmute MuteTarget"))
        assertEquals(listOf("Wrong number of arguments. Usage: /unmute <player>"), admin.type("/unmute"))
    }

    @Test
    fun `at start stored mutes are cached and expired ones released`() {
        val active = Network.join("StoredActive").uniqueId
        val expired = Network.join("StoredExpired").uniqueId
        val now = System.currentTimeMillis()
        // Two mutes written straight to MongoDB: one lasting 60 s from now, and one of 1 s that
        // began 2 s ago and has therefore ended.
        network.getCollection("mutes").insertMany(listOf(
            Document("admin", "net").append("uniqueId", active.toString()).append("cause", "a").append("duration", 60_000L).append("time", now),
            Document("admin", "net").append("uniqueId", expired.toString()).append("cause", "b").append("duration", 1_000L).append("time", now - 2_000),
        ))
        // Subscribed before the new manager starts, so the expired mute's release is caught.
        val published = Network.published("unmute")
        val original = PunishmentManager.instance
        // initialize builds a manager that loads the stored mutes; the previous instance is
        // restored right after, so other tests keep the server's manager.
        val manager = PunishmentManager.initialize(Network.host.plugin as com.evberen.networkapi.NetworkAPI)
        PunishmentManager.instance = original
        Network.await { active in manager.mutes }
        // The expired mute is published as an unmute, left out of the cache, and its document
        // deleted.
        assertEquals("unmute $expired", published.next())
        assertFalse(expired in manager.mutes)
        Network.await { network.getCollection("mutes").countDocuments(Filters.eq("uniqueId", expired.toString())) == 0L }

        // shouldUnMute compares time plus duration with now: a 1 000 ms mute starting now is not
        // due, one that began 1 001 ms ago is.
        assertFalse(manager.shouldUnMute(Mute("a", active, "", 1_000, System.currentTimeMillis())))
        assertTrue(manager.shouldUnMute(Mute("a", active, "", 1_000, System.currentTimeMillis() - 1_001)))
    }
}
