/* The console host (the start): the stand-in server with the built plug-in, the network around it, and players played from standard input. */
package host

import com.mongodb.client.MongoClient
import com.mongodb.client.MongoClients
import com.mongodb.client.model.Filters
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import gg.flyte.twilight.event.custom.admin.PlayerOpEvent
import org.bson.Document
import org.bukkit.craftbukkit.CraftServer
import org.bukkit.craftbukkit.entity.CraftPlayer
import org.bukkit.plugin.Plugin
import org.yaml.snakeyaml.Yaml
import redis.clients.jedis.Jedis
import redis.clients.jedis.JedisPubSub
import java.io.File
import java.io.PrintStream
import java.net.URI
import java.net.URLClassLoader
import java.util.UUID
import kotlin.system.exitProcess

/**
 * Starts mongo-java-server on the port of the plug-in's config.yml, the stand-in server and the
 * LuckPerms stand-in, then loads and enables the plug-in that [loader] holds. It plays the network
 * around the server: on a join, its login side registers a new player in MongoDB's network-users
 * and marks them online through the plug-in's UserOnlineSession (on a quit, offline); its
 * punishment side stores a mute published on "mute" in MongoDB's mutes and drops it on "unmute".
 */
class ConsoleHost(private val pluginsFolder: File, out: PrintStream = System.out) {
    val server = CraftServer(out)
    val luckPerms = LuckPermsStandIn(server).also { it.register() }
    lateinit var plugin: Plugin
    private lateinit var loader: ClassLoader
    private lateinit var mongo: MongoServer
    lateinit var mongoClient: MongoClient
    private val punishmentSide = object : JedisPubSub() {
        override fun onMessage(channel: String, message: String) {
            val mutes = mongoClient.getDatabase("network").getCollection("mutes")
            if (channel == "unmute") return mutes.deleteMany(Filters.eq("uniqueId", message)).let {}
            val (admin, uniqueId, duration, time, cause) = message.split(":", limit = 5)
            mutes.insertOne(
                Document("admin", admin).append("uniqueId", uniqueId).append("cause", cause)
                    .append("duration", duration.toLong()).append("time", time.toLong())
            )
        }
    }

    fun start(loader: ClassLoader): ConsoleHost {
        this.loader = loader
        val config = Yaml().load<Map<String, Map<String, String>>>(loader.getResourceAsStream("config.yml"))
        val connectionString = config.getValue("database").getValue("connectionString")
        mongo = MongoServer(MemoryBackend()).apply { bind("localhost", URI(connectionString).port) }
        mongoClient = MongoClients.create(connectionString)
        Thread { Jedis("localhost", 6379).use { it.subscribe(punishmentSide, "mute", "unmute") } }.apply { isDaemon = true }.start()
        plugin = server.pluginManager.loadPlugin(loader, pluginsFolder)
        server.pluginManager.enablePlugin(plugin)
        return this
    }

    fun stop() {
        server.pluginManager.disablePlugin(plugin)
        punishmentSide.unsubscribe()
        mongoClient.close()
        mongo.shutdownNow()
    }

    val users get() = mongoClient.getDatabase("network").getCollection("network-users")

    /** Registers the player in network-users when new, with the fields the plug-in's NetworkUser has. */
    fun register(name: String, uniqueId: UUID = CraftServer.uuidOf(name)) {
        if (users.find(Filters.eq("_id", uniqueId.toString())).first() != null) return
        val now = System.currentTimeMillis()
        users.insertOne(
            Document("_id", uniqueId.toString()).append("name", name).append("uniqueId", uniqueId.toString())
                .append("addressIp", "127.0.0.1").append("lastIp", "127.0.0.1").append("islandId", 0)
                .append("joinTimeInMills", now).append("currentServer", server.name).append("lastCache", now)
                .append("userSettings", Document(listOf("ALLOW_PRIVATE_MESSAGES", "ALLOW_TELEPORT_REQUESTS", "ALLOW_TITLES", "ALLOW_SOUNDS").associateWith { true }))
                .append("nameChar", name.map { it.toString() }).append("isSolidColor", false).append("solidColor", "")
        )
    }

    private fun onlineSession(method: String, vararg args: Any) {
        val session = Class.forName("com.evberen.networkapi.user.UserOnlineSession", true, loader)
        session.methods.first { it.name == method && it.parameterCount == args.size }.invoke(session.getField("INSTANCE").get(null), *args)
    }

    fun join(name: String, locale: String = "en_us", group: String = "default"): CraftPlayer {
        register(name)
        val player = server.login(name, locale)
        onlineSession("setUserOnline", name, player.uniqueId)
        luckPerms.login(player, group)
        server.join(player)
        return player
    }

    fun quit(player: CraftPlayer) {
        server.quit(player)
        onlineSession("setUserOffline", player.name)
    }

    /** Making a player operator calls Twilight's PlayerOpEvent first; a cancelled one leaves them as they were. */
    fun op(player: CraftPlayer) {
        val event = PlayerOpEvent(player)
        server.pluginManager.callEvent(event)
        if (!event.isCancelled) player.isOp = true
    }

    private fun player(name: String): CraftPlayer =
        server.getPlayerExact(name) as CraftPlayer? ?: throw IllegalArgumentException("$name is not online")

    /** One line of the host's input; see [HELP]. */
    fun handle(line: String) {
        val words = line.trim().split(" ")
        try {
            when {
                words[0].isEmpty() || words[0].startsWith("#") -> {}
                words.size > 1 && words[1].startsWith("/") -> server.chat(player(words[0]), line.trim().substringAfter(' '))
                words[0] == "join" -> join(words[1], words.getOrElse(2) { "en_us" }, words.getOrElse(3) { "default" })
                words[0] == "quit" -> quit(player(words[1]))
                words[0] == "tab" -> server.print("[tab] " + server.tabComplete(player(words[1]), line.trimStart().substringAfter(' ').substringAfter(' ')))
                words[0] == "commands" -> server.print("[commands] " + server.sendCommands(player(words[1])).sorted())
                words[0] == "locale" -> server.changeLocale(player(words[1]), words[2])
                words[0] == "op" -> op(player(words[1])).also { server.print("[op] ${words[1]}: ${player(words[1]).isOp}") }
                words[0] == "click" -> server.click(player(words[1]), words[2].toInt())
                words[0] == "status" -> status(player(words[1]))
                words[0] == "wait" -> Thread.sleep(words.getOrElse(1) { "500" }.toLong())
                else -> server.print(HELP)
            }
        } catch (e: Exception) {
            server.print("[host] ${e.message}")
        }
    }

    private fun status(player: CraftPlayer) {
        val location = player.location
        val team = server.scoreboardManager.mainScoreboard.getTeam(player.name)
        server.print(
            "[status] ${player.name}: locale ${player.locale}, ${player.gameMode}, at ${location.x} ${location.y} ${location.z}, " +
                "op ${player.isOp}, display name \"${player.displayName}\", list name \"${player.playerListName}\", " +
                "team prefix \"${team?.prefix}\", sees ${server.onlinePlayers.filter { it != player && player.canSee(it) }.map { it.name }}, " +
                "permissions ${player.permissions.sorted()}"
        )
    }

    companion object {
        const val HELP = "[host] lines: join NAME [LOCALE] [GROUP] | quit NAME | NAME /command args | tab NAME /command args | " +
            "commands NAME | locale NAME LOCALE | op NAME | click NAME SLOT | status NAME | wait [MS] | # comment"

        /** args: the plug-in's jar, then the server's plugins folder. Runs until standard input ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val loader = URLClassLoader(arrayOf(File(args[0]).toURI().toURL()), ConsoleHost::class.java.classLoader)
            val host = ConsoleHost(File(args[1])).start(loader)
            host.server.print(HELP)
            generateSequence(::readLine).forEach(host::handle)
            Thread.sleep(1000)
            host.stop()
            exitProcess(0)
        }
    }
}
