/*
 * Boots the plug-in: onEnable builds the Adventure audiences, the GUI manager, the config, the
 * database connection, the Redis handler and the user and punishment managers. It then subscribes
 * to four Redis channels, registers event listeners, loads the main folder and creates every
 * command object. The plug-in itself is the Redis MessageListener, so onMessageReceived routes
 * each channel's payload to the messenger or to the user manager. Any exception in that sequence
 * disables the plug-in, except a database failure, which is only logged; onDisable closes the
 * audiences only if they were created.
 */
package com.evberen.networkapi

import com.github.supergluelib.guis.GUIManager
import com.evberen.networkapi.commands.GamemodeCommand
import com.evberen.networkapi.commands.player_commands.ListCommand
import com.evberen.networkapi.commands.player_commands.NicknameCommand
import com.evberen.networkapi.commands.punishment_commands.BanCommand
import com.evberen.networkapi.commands.punishment_commands.KickCommand
import com.evberen.networkapi.commands.punishment_commands.MuteCommand
import com.evberen.networkapi.commands.punishment_commands.TemporaryBanCommand
import com.evberen.networkapi.commands.punishment_commands.UnBanCommand
import com.evberen.networkapi.commands.punishment_commands.UnMuteCommand
import com.evberen.networkapi.commands.server_commands.AdminChatCommand
import com.evberen.networkapi.commands.server_commands.InventorySeeCommand
import com.evberen.networkapi.commands.server_commands.SocialSpyCommand
import com.evberen.networkapi.commands.server_commands.VanishCommand
import com.evberen.networkapi.commands.teleport.TeleportCommand
import com.evberen.networkapi.commands.teleport.TeleportHereCommand
import com.evberen.networkapi.database.DatabaseConnection
import com.evberen.networkapi.events.BlockedCommandsListener
import com.evberen.networkapi.events.JoinQuitEvent
import com.evberen.networkapi.events.MythicMobSpawnListener
import com.evberen.networkapi.events.PlayerLocaleChangeListener
import com.evberen.networkapi.events.PlayerOpListener
import com.evberen.networkapi.messenger.MessageCommand
import com.evberen.networkapi.messenger.MessageListenerObjects
import com.evberen.networkapi.messenger.ReplyCommand
import com.evberen.networkapi.punishments.PunishmentManager
import com.evberen.networkapi.redis.MessageListener
import com.evberen.networkapi.redis.RedisMessageHandler
import com.evberen.networkapi.serializer.Persist
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.Redis
import com.evberen.networkapi.util.Server
import com.evberen.networkapi.util.Utils
import net.kyori.adventure.platform.bukkit.BukkitAudiences
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

class NetworkAPI : JavaPlugin(), MessageListener {
    companion object {
        /**
         * Assigned at the start of onEnable's try block; because it is lateinit, reading it before
         * then throws.
         */
        lateinit var instance: NetworkAPI
    }
    /**
     * Stays unset when the connection string is missing or the connection constructor throws,
     * because that failure is only printed; later reads then throw
     * UninitializedPropertyAccessException.
     */
    lateinit var database: DatabaseConnection
    lateinit var redisHandler: RedisMessageHandler
    lateinit var adventure: BukkitAudiences
    val persist = Persist()


    override fun onEnable() {
        // Created before the try block, and onDisable checks isInitialized because a throw here
        // leaves this property unset.
        adventure = BukkitAudiences.create(this)

        try {
            // Set before the managers, listeners and commands are created, so the companion handle
            // is already assigned while they are built.
            instance = this

            GUIManager.setup(this)

            // Copies the bundled config.yml into the data folder only when no file exists there,
            // so a server owner's edited database.connectionString is kept.
            saveDefaultConfig()

            try {
                val databaseString = getConfig().getString("database.connectionString")
                // A missing key makes !! throw a NullPointerException, which the inner catch
                // prints, and start-up then continues without a database.
                database = DatabaseConnection(databaseString!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val serverName = Bukkit.getServer().name
            redisHandler = RedisMessageHandler(serverName, this)

            NetworkUserManager.initialize(this)
            PunishmentManager.initialize(this)

            // These names must match the strings compared in onMessageReceived exactly, or
            // messages on that channel arrive with no handler.
            Redis.subscribeToChannels(this, redisHandler, arrayOf(
                "messenger",
                "updateUserMap",
                "updateUser",
                "loginUser",
            ))
            Utils.registerListeners(this,
                JoinQuitEvent(),
                MythicMobSpawnListener(),
                PlayerLocaleChangeListener(),
                BlockedCommandsListener(),
                PlayerOpListener()
            )
            Server.loadMainFolder(this)

            registerCommands()
        } catch (e: Exception) {
            e.printStackTrace()
            // A half-started plug-in does not stay enabled.
            Bukkit.getPluginManager().disablePlugin(this)
        }
    }

    /**
     * Each command is constructed and then discarded, so any registration must happen inside its
     * constructor; for classes that extend Command, its init block registers them with the server
     * command map.
     */
    fun registerCommands() {
        MessageCommand()
        ReplyCommand()
        GamemodeCommand()
        TeleportHereCommand()
        TeleportCommand()
        BanCommand()
        KickCommand()
        MuteCommand()
        TemporaryBanCommand()
        UnBanCommand()
        UnMuteCommand()
        InventorySeeCommand()
        SocialSpyCommand()
        AdminChatCommand()
        NicknameCommand()
        VanishCommand()
        ListCommand()
    }

    /**
     * NetworkUserManager.instance is fetched for every message, including messenger ones; the
     * checks are separate ifs, but because the channel names differ, at most one handler runs.
     */
    override fun onMessageReceived(channel: String, message: String) {
        val networkUserManager: NetworkUserManager = NetworkUserManager.instance
        if (channel == "messenger") MessageListenerObjects.messenger(message)
        if (channel == "updateUserMap") networkUserManager.removeInactiveUsers(message)
        if (channel == "updateUser") networkUserManager.updateUser(message)
        if (channel == "loginUser") networkUserManager.loginUser(message)
    }

    override fun onDisable() {
        // If BukkitAudiences.create threw, adventure was never assigned, and calling close would
        // then throw.
        if (::adventure.isInitialized) {
            adventure.close()
        }
    }

}
