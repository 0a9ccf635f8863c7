/*
 * Represents one player across the network, holding their identity, IP addresses, island, server,
 * nickname styling and a map of per-player setting flags. Prefix and suffix are not stored; they
 * are read live from LuckPerms. The update methods never change the local fields. Each one passes
 * this user, a field key and the new value to the Redis handler. The display helpers parse colour
 * codes and send the result to the player's audience, found by UUID.
 */
package com.evberen.networkapi.user

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.manager.NetworkUserManager
import com.evberen.networkapi.util.asAudience
import com.evberen.networkapi.util.toColorComponent
import net.kyori.adventure.title.Title
import net.luckperms.api.LuckPermsProvider
import org.bukkit.Bukkit
import org.bukkit.OfflinePlayer
import org.bukkit.entity.Player
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class NetworkUser(
    var name: String,
    val uniqueId: UUID,
    var addressIp: String,
    var lastIp: String,
    var islandId: Int = 0,
    val joinTimeInMills: Long = System.currentTimeMillis(),
    var currentServer: String = "null",
    var lastCache: Long = System.currentTimeMillis(),
    var userSettings: ConcurrentHashMap<UserSettingsFlag, Boolean> = ConcurrentHashMap(),
    var nameChar: MutableList<String> = name.map { it.toString() }.toMutableList(),
    var isSolidColor: Boolean = false,
    var solidColor: String = "",
) {
    // Any flag missing from the given map is set to true and existing values are kept, so a newly
    // built user starts with every setting enabled.
    init {
        UserSettingsFlag.entries.forEach { flag ->
            userSettings.putIfAbsent(flag, true)
        }
    }


    val suffix: String
        get() {
            // Uses the LuckPerms user if it is already loaded. Otherwise it loads the user and
            // blocks the calling thread with join until loading finishes. With no suffix meta, the
            // result is "&7".
            val user = LuckPermsProvider.get().userManager.getUser(uniqueId) ?: LuckPermsProvider.get().userManager.loadUser(uniqueId).join()
            return user.cachedData.metaData.suffix ?: "&7"
        }

    val prefix: String
        get() {
            // Uses the same lookup as suffix; with no prefix meta, the result is an empty string.
            val user = LuckPermsProvider.get().userManager.getUser(uniqueId) ?: LuckPermsProvider.get().userManager.loadUser(uniqueId).join()
            return user.cachedData.metaData.prefix ?: ""
        }

    fun isOnline(): Boolean {
        // Asks the user manager by UUID rather than the Redis session store in UserOnlineSession.
        return NetworkUserManager.instance.isOnline(uniqueId)
    }

    fun sendColoured(str: String) {
        val component = uniqueId.asAudience()
        component.sendMessage(str.toColorComponent())
    }

    fun sendColouredTitle(mainTitle: String, subTitle: String) {
        val title = Title.title(mainTitle.toColorComponent(), subTitle.toColorComponent())
        val audience = uniqueId.asAudience()
        audience.showTitle(title)
    }

    fun updateName(newName: String) {
        // Each update sends a string field key and a string value. The settings and nameChar
        // updates also pass a sub-key, which is the flag name or the index.
        NetworkAPI.instance.redisHandler.update(this, "name", newName)
    }

    fun updateLastIp(newIp: String) {
        NetworkAPI.instance.redisHandler.update(this, "lastIp", newIp)
    }

    fun updateIslandId(newId: Int) {
        NetworkAPI.instance.redisHandler.update(this, "islandId", newId.toString())
    }

    fun updateCurrentServer(server: String) {
        NetworkAPI.instance.redisHandler.update(this, "currentServer", server)
    }

    fun updateLastCache() {
        // The lastCache field is sent with an empty value.
        NetworkAPI.instance.redisHandler.update(this, "lastCache", "")
    }

    fun updateSettings(flag: UserSettingsFlag, newValue: String) {
        NetworkAPI.instance.redisHandler.update(this, "settings", flag.name, newValue)
    }

    fun updateNameChar(index: String, newNameChar: String) {
        NetworkAPI.instance.redisHandler.update(this, "nameChar", index, newNameChar)
    }

    fun updateSolidColor(newValue: String) {
        NetworkAPI.instance.redisHandler.update(this, "solidColor", newValue)
    }
    fun updateColor(newColor: String) {
        NetworkAPI.instance.redisHandler.update(this, "color", newColor)
    }

    fun assembleNickname(): String {
        return try {
            if (isSolidColor) {
                // With solidColor "red" and name "Bob", the result is "<red>Bob</red>". Any value
                // containing "gradient", such as "gradient:red:blue", closes with "</gradient>".
                val colorLetters = if (solidColor.contains("gradient")) "gradient" else solidColor
                "<${solidColor}>$name</${colorLetters}>"
            } else nameChar.joinToString("")
        } catch (_: NullPointerException) {
            // If building the nickname throws NullPointerException, solid colour is switched off
            // and reset to white, so this call and later ones use the per-character form.
            isSolidColor = false
            solidColor = "white"
            nameChar.joinToString("")
        }
    }


    fun retrieveNameChar(): List<String> {
        if (nameChar == null) {
            // When the field holds null, the list is rebuilt from name and stored before it is
            // returned.
            nameChar = name.map { it.toString() }.toMutableList()
            return nameChar
        }
        return nameChar
    }

    fun getFlagBoolean(flag: UserSettingsFlag): Boolean {
        if (userSettings == null) {
            userSettings = ConcurrentHashMap()
            UserSettingsFlag.entries.forEach { flag ->
                userSettings.putIfAbsent(flag, true)
            }
        }
        // A flag absent from the map counts as enabled and is stored as true.
        return userSettings[flag] ?: run {
            userSettings.putIfAbsent(flag, true)
            true
        }
    }

    fun asOfflinePlayer(): OfflinePlayer {
        return Bukkit.getOfflinePlayer(uniqueId)
    }

    fun asPlayer(): Player {
        // Throws NullPointerException when the player is not on this server, because getPlayer
        // returns null in that case.
        return Bukkit.getPlayer(uniqueId)!!
    }

}
