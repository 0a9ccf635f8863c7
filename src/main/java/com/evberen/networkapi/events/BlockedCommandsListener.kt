/*
 * Filters player commands on a Bukkit server in two ways: it cancels typed commands found in fixed
 * lists, and it rewrites the set of command names the client is sent for suggestions.
 * onPlayerCommandPreProcess first checks a short list that applies to everyone, then lets holders
 * of the admin node through, then checks a longer list. onCommandSend empties the sent set and
 * refills it from a per-locale list plus lists unlocked by permission nodes. Both handlers only
 * read the lists and maps.
 */
package com.evberen.networkapi.events

import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerCommandSendEvent
import resources.NetworkAPIResourcesManager

class BlockedCommandsListener : Listener {


    /**
     * Entries must be lower case and keep the slash, since they are matched exactly against the
     * lower-cased first word, so "/give x 1" matches "/give".
     */
    private val forbiddenCommands: MutableList<String> = mutableListOf("/auth", "/la", "/lauth", "/limnboauth", "/server", "/velocity", "/me",
    "/say", "/commands", "/callback", "/about", "/?", "/bukkit:?", "/bukkit", "/plugins", "/help", "/version",
    "/list", "/reload", "/stop", "/kick", "/ban", "/op", "/deop", "/setworldspawn", "/spawnpoint", "/worldborder", "/give",
    "/op", "/worldedit", "/lp", "/luckperms", "/lpv", "/mythicmobs", "/tell")

    /**
     * Every entry here is also in forbiddenCommands, but only this list's check applies to admins.
     */
    private val unavailableCommands: MutableList<String> = mutableListOf("/op", "/deop", "/reload", "/stop")


    /**
     * Entries have no slash because the sent collection holds bare names; only "en_us" and "pl_pl"
     * keys exist, so any other locale the resources manager supports gives a null lookup.
     */
    private val commandsByLocale: MutableMap<String, MutableList<String>> = mutableMapOf(
        "en_us" to mutableListOf("coop", "coops", "accept", "deny", "cancel", "invs", "invites", "invitations",
            "inv", "invite", "members", "delwarp", "setwarp", "warps", "isban", "islandban", "bans", "isunban", "islandunban",
            "close", "isclose", "open", "isopen", "create", "delete", "expelall", "expel", "ishome", "is", "home", "quit", "leave",
            "near", "neighbors", "permissions", "perms", "sethome", "visit", "visitors", "nickname", "msg", "m", "message", "reply",
            "rep", "r", "portalassembly", "pa", "assembly", "event", "events", "challenge", "challenges", "ch", "quests", "q", "Q", "quest",
            "tournament", "tournaments", "money", "balance", "bal", "pay", "tpaccept", "tpadeny", "tpacancel", "tpa",
            "help", "spawn", "profile", "player", "xp", "level", "lvl", "settings"),
        "pl_pl" to mutableListOf("pomocnicy", "zaufani", "akceptuj", "odrzuc", "anuluj", "zaproszenia", "czlonkowie",
            "usundom", "usunwarp", "domy", "zbanuj", "odbanuj", "zamknij", "otworz", "stworz", "usun", "wyrzucwszystkich", "wyrzuc",
             "wyspa", "w","odejdz", "sasiedzi", "uprawnienia", "ustawdom", "odwiedz", "odwiedzajacy", "kolorki", "pseudonim", "msg",
             "wiad", "wiadomosc", "odp", "odpowiedz", "r", "montownia", "wydarzenie", "wydarzenia", "wyd", "wyzwania",
            "wyzwanie", "zadania", "zadanie", "z", "turniej", "turnieje", "portfel", "kasa", "balance", "bal", "pay", "tpaccept",
            "tpadeny", "tpacancel", "tpa", "pomoc", "spawn", "profil", "gracz", "level", "poziom", "gracz", "ustawienia")
    )

    /**
     * Each node the player holds adds its names independently, so holding both ban and kick nodes
     * sends "ban" and "kick"; this only shapes suggestions, and typing still passes through the
     * preprocess handler.
     */
    private val permissionCommands: MutableMap<String, List<String>> = mutableMapOf(

        "hyperiol.network.gamemode" to listOf("gamemode", "gm"),
        "hyperiol.network.ban" to listOf("ban"),
        "hyperiol.network.kick" to listOf("kick"),
        "hyperiol.network.mute" to listOf("mute"),
        "hyperiol.network.tempban" to listOf("tempban"),
        "hyperiol.network.unban" to listOf("unban", "ub"),
        "hyperiol.network.unmute" to listOf("unmute", "um"),
        "hyperiol.network.adminchat" to listOf("adminchat", "ac"),
        "hyperiol.network.invsee" to listOf("invsee", "inventorysee", "zobaczekwipunek", "zobaczeq"),
        "hyperiol.network.socialspy" to listOf("socialspy"),
        "hyperiol.network.vanish" to listOf("vanish", "v"),
        "hyperiol.network.teleport" to listOf("teleport", "tp"),
        "hyperiol.network.teleporthere" to listOf("tphere"),

        "hyperiol.portals.arena" to listOf("arena"),
        "hyperiol.portals.portal" to listOf("portal"),

        "hyperiol.events.admin" to listOf("eventadmin"),
        "hyperiol.quests.admin" to listOf("questsadmin", "qa", "createquestnpc"),

        "hyperiol.balance.admin.add" to listOf("addbal"),
        "hyperiol.balance.admin.set" to listOf("setbal"),
        "hyperiol.balance.admin.withdraw" to listOf("withdraw"),

        "hyperiol.experience.add" to listOf("addxp"),
        "hyperiol.experience.remove" to listOf("removexp"),

        "hyperiol.spawn.set" to listOf("setspawn"),
        "hyperiol.chat" to listOf("chat", "c", "czat"),

        "hyperiol.shops.npc" to listOf("createshopnpc")



    )


    /**
     * These are translation keys, one picked at random per blocked command and resolved for the
     * player's language.
     */
    private val messages: MutableList<String> = mutableListOf("cannot.use.command", "cannot.use.command2")







    /**
     * Uses the default NORMAL priority, and with ignoreCancelled left false it also sees events
     * other listeners cancelled.
     */
    @EventHandler
    fun onPlayerCommandPreProcess(event: PlayerCommandPreprocessEvent) {
            val player = event.player
            // This runs before the admin bypass, so nobody can use these commands. Only the first
            // word is compared, with the slash included and in lower case, as the server finds a
            // command whatever its letter case.
            if(unavailableCommands.contains(event.message.split(" ")[0].lowercase())) {
                // Cancelling stops the server from dispatching the command.
                event.isCancelled = true
                player.sendColoured(Utils.networkTranslation(messages.random(), player))
                // "/op" is in both lists, so without this return a non-admin would get a second
                // message from the check below.
                return
            }
            // Admins skip only the longer list below, not the check above.
            if (event.player.hasPermission("hyperiol.network.admin")) return

            // split always yields at least one element, so [0] cannot fail; "/Plugins x" becomes
            // "/plugins" and is cancelled.
            if (forbiddenCommands.contains(event.message.split(" ")[0].lowercase())) {
                event.isCancelled = true
                player.sendColoured(Utils.networkTranslation(messages.random(), player))
            }
    }


    /**
     * LOW runs before NORMAL and higher listeners, so those can still add or remove names after
     * this fills the set.
     */
    @EventHandler(priority = EventPriority.LOW)
    fun onCommandSend(event: PlayerCommandSendEvent) {
        // Clearing drops every registered name, so the client is sent only the names added below.
        event.commands.clear()

        val player = event.player
        val playerLocale = player.locale
        // A locale absent from this list, such as "de_de", falls back to the "en_us" entry.
        val supportedLocales = NetworkAPIResourcesManager.getInstance().languages

        // Use player's language commands, default to English
        val availableCommands = if (playerLocale in supportedLocales) commandsByLocale[playerLocale] else commandsByLocale["en_us"]
        // On a null lookup nothing is added here, but permission names below are still added.
        availableCommands?.let { event.commands.addAll(it) }

        // Add commands based on permissions
        permissionCommands
            .filterKeys { player.hasPermission(it) }
            .forEach { event.commands.addAll(it.value) }
    }



}
