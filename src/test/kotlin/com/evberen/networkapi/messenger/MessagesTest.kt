/*
 * Checks private messages and replies through the plug-in's Redis-backed messenger: the
 * recipient's line, action bar and sound, social-spy copies, the lastMessageFrom and
 * lastMessageTime hash fields that reply reads, refusals, and mutes issued here or published from
 * another server. Deliveries are awaited, while refusals are compared from what type() returns at
 * once. Each player's Redis hash is keyed by their UUID.
 */
package com.evberen.networkapi.messenger

import com.evberen.networkapi.Network
import com.evberen.networkapi.Network.shown
import com.evberen.networkapi.Network.type
import com.evberen.networkapi.user.UserSettingsFlag
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.mongodb.client.model.Filters
import org.junit.jupiter.api.Test
import redis.clients.jedis.Jedis
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MessagesTest {
    @Test
    fun `a private message reaches the recipient and the spies, and a reply goes back`() {
        val sender = Network.join("MsgSender")
        val recipient = Network.join("MsgRecipient", "pl_pl", "vip")
        val spy = Network.join("MsgSpy", group = "mod")
        // The spy's node is awaited before sending, so the spy copy is not missed.
        spy.type("/socialspy")
        Network.await { spy.hasPermission("hyperiol.network.socialspy.activated") }

        // The colon and comma in the text must reach every reader unchanged.
        sender.type("/wiad MsgRecipient at 10:30, ok?")
        // The recipient sees a Polish line with "Ty" for themselves and the sender's group prefix,
        // then the action bar and sound as separate recorded lines, so the last three are
        // compared.
        Network.await { recipient.shown().takeLast(3) == listOf("Gracz MsgSender -> Ty: at 10:30, ok?", "action bar: Nowa wiadomosc od MsgSender", "sound: minecraft:entity.experience_orb.pickup") }
        Network.await { "You -> VIP MsgRecipient: at 10:30, ok?" in sender.shown() }
        Network.await { "[Spy] MsgSender -> MsgRecipient: at 10:30, ok?" in spy.shown() }
        // The recipient's hash records who wrote last; /r reads this field.
        assertEquals("MsgSender", Jedis("localhost", 6379).use { it.hget(recipient.uniqueId.toString(), "lastMessageFrom") })

        recipient.type("/r see you")
        Network.await { "VIP MsgRecipient -> You: see you" in sender.shown() }
        Network.await { "[Spy] MsgRecipient -> MsgSender: see you" in spy.shown() }
    }

    @Test
    fun `message refuses beginners, bad arguments, unknown and offline players, and closed inboxes unless admin`() {
        val sender = Network.join("MsgRefused")
        val closed = Network.join("MsgClosed")
        Network.host.quit(Network.join("MsgGone"))
        val usage = "Usage: /message <player> <text>"
        // A name with no text is wrong usage.
        assertEquals(listOf("Wrong usage. $usage"), sender.type("/msg MsgClosed"))
        // The self-check ignores case: msgrefused matches MsgRefused.
        assertEquals(listOf("You cannot message yourself."), sender.type("/msg msgrefused hi"))
        assertEquals(listOf("Player MsgNobody has never played on the network. $usage"), sender.type("/msg MsgNobody hi"))
        assertEquals(listOf("Player MsgGone is offline. $usage"), sender.type("/msg MsgGone hi"))

        // The inbox is closed by changing the cached user setting directly.
        NetworkUserManager.instance.getUser(closed.uniqueId)!!.userSettings[UserSettingsFlag.ALLOW_PRIVATE_MESSAGES] = false
        assertEquals(listOf("MsgClosed does not accept private messages."), sender.type("/msg MsgClosed hi"))
        val admin = Network.join("MsgAdmin", group = "admin")
        // An admin sender gets through the closed inbox.
        admin.type("/msg MsgClosed hi")
        Network.await { "Admin MsgAdmin -> You: hi" in closed.shown() }

        // Without the introduction quest node the sender counts as a beginner; /r is refused with
        // the same line even though they have nobody to reply to, so this check answers first.
        sender.permissions.remove("hyperiol.quests.introduction")
        assertEquals(listOf("Finish the beginner quests first."), sender.type("/msg MsgClosed hi"))
        assertEquals(listOf("Finish the beginner quests first."), sender.type("/r hi"))
    }

    @Test
    fun `reply needs a last sender who is online and wrote within five minutes`() {
        val player = Network.join("ReplyPlayer")
        assertEquals(listOf("There is no message to reply to."), player.type("/r hi"))
        val key = player.uniqueId.toString()
        Jedis("localhost", 6379).use {
            // These are the fields reply reads: the last sender's name and the send time in
            // milliseconds, as a string.
            it.hset(key, "lastMessageFrom", "ReplyNobody")
            it.hset(key, "lastMessageTime", System.currentTimeMillis().toString())
        }
        // The offline reply to /reply has no usage text after "Usage: ".
        assertEquals(listOf("Player ReplyNobody is offline. Usage: "), player.type("/reply hi"))

        Network.join("ReplyFriend")
        Jedis("localhost", 6379).use {
            it.hset(key, "lastMessageFrom", "ReplyFriend")
            // 301 000 ms is just over five minutes (300 000 ms), so the message is too old to
            // answer.
            it.hset(key, "lastMessageTime", (System.currentTimeMillis() - 301_000).toString())
        }
        assertEquals(listOf("There is no message to reply to."), player.type("/odp hi"))
        // 290 000 ms lies inside the five minutes, so the reply is sent.
        Jedis("localhost", 6379).use { it.hset(key, "lastMessageTime", (System.currentTimeMillis() - 290_000).toString()) }
        // all() holds on an empty list too, so the delivered line is awaited next.
        assertTrue(player.type("/odp hi").all { it == "You -> Gracz ReplyFriend: hi" })
        Network.await { "You -> Gracz ReplyFriend: hi" in player.shown() }
    }

    @Test
    fun `a muted player, also one muted on another server, can send nothing until the mute ends`() {
        val admin = Network.join("MuteAdmin", group = "admin")
        val muted = Network.join("MutedPlayer")
        val mutes = Network.host.mongoClient.getDatabase("network").getCollection("mutes")
        // A two-second mute; its document in the mutes collection is awaited before testing.
        admin.type("/mute MutedPlayer 2s")
        Network.await { mutes.countDocuments(Filters.eq("uniqueId", muted.uniqueId.toString())) > 0 }
        assertTrue(muted.type("/msg MuteAdmin hi").single().startsWith("You are muted until "))
        // A last sender is set so /r would otherwise have someone to answer; the mute line still
        // comes back.
        Jedis("localhost", 6379).use {
            it.hset(muted.uniqueId.toString(), "lastMessageFrom", "MuteAdmin")
            it.hset(muted.uniqueId.toString(), "lastMessageTime", System.currentTimeMillis().toString())
        }
        assertTrue(muted.type("/r hi").single().startsWith("You are muted until "))
        // 2 100 ms outlasts the 2 000 ms mute, so the next message is delivered.
        Thread.sleep(2100)
        muted.type("/msg MuteAdmin free")
        Network.await { "Gracz MutedPlayer -> You: free" in admin.shown() }

        val elsewhere = Network.join("MutedElsewhere")
        Jedis("localhost", 6379).use {
            // A mute published on the mute channel as admin:uuid:duration:time:cause, here 600 000
            // ms or ten minutes, is stored and enforced as if issued on this server.
            it.publish("mute", "OtherAdmin:${elsewhere.uniqueId}:600000:${System.currentTimeMillis()}:spam")
            it.hset(elsewhere.uniqueId.toString(), "lastMessageFrom", "MuteAdmin")
            it.hset(elsewhere.uniqueId.toString(), "lastMessageTime", System.currentTimeMillis().toString())
        }
        Network.await { mutes.countDocuments(Filters.eq("uniqueId", elsewhere.uniqueId.toString())) > 0 }
        assertTrue(elsewhere.type("/r hi").single().startsWith("You are muted until "))
        assertTrue(elsewhere.type("/msg MuteAdmin hi").single().startsWith("You are muted until "))
    }
}
