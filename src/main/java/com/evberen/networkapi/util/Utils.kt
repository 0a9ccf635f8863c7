/*
 * Gathers helper functions for a Bukkit plugin: running work off the main thread, registering
 * listeners, rewriting colour codes, converting epoch milliseconds and duration strings, and
 * looking up localized text. The text lookups go through NetworkAPIResourcesManager using the
 * player's locale.
 */
package com.evberen.networkapi.util

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.user.manager.NetworkUserManager
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.Listener
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import resources.NetworkAPIResourcesManager

object Utils {

    /**
     * Read when Utils is first initialised, so it holds whatever NetworkAPI.instance was at that
     * moment.
     */
    val main = NetworkAPI.instance

    fun runAsynchronously(plugin: JavaPlugin, block: () -> Unit = {}): BukkitTask {
        return Bukkit.getScheduler().runTaskAsynchronously(plugin, Runnable { block() })
    }

    /**
     * Unlisted codes pass through unchanged, so "&aHi" becomes "<#00C851>Hi" while "&bHi" stays as
     * it is.
     */
    fun replaceColors(text: String): String {
        return text
            .replace("&a", "<#00C851>")
            .replace("&c", "<#ff4444>")

            .replace("&7", "<#B0A990>")
            .replace("&8", "<#7D7461>")

            .replace("&l1", "<#2E4374>")
            .replace("&l2", "<#4B527E>")
            .replace("&l3", "<#7C81AD>")
            .replace("&l4", "<#E5C3A6>")

            .replace("&sb1", "<#186F65>")
            .replace("&sb2", "<#B5CB99>")
            .replace("&sb3", "<#FCE09B>")
            .replace("&sb4", "<#B2533E>")
    }


    /**
     * Malformed input yields null instead of throwing.
     */
    fun String.toUUID(): UUID? {
        return runCatching {
            UUID.fromString(this)
        }.getOrNull()
    }

    fun toDate(time: Long): String {
        // The zone is fixed to Europe/Berlin, so the result does not depend on the server's zone.
        val formatter = DateTimeFormatter.ofPattern("HH:mm dd/MM/yyyy", Locale.GERMAN)
        val instant = Instant.ofEpochMilli(time)
        return formatter.format(instant.atZone(ZoneId.of("Europe/Berlin")))
    }

    fun convertToDuration(duration: String): Long {
        // The last character is the unit and the rest is the count. A one-character string or a
        // non-numeric count throws NumberFormatException.
        val number = duration.substring(0, duration.length - 1).toLong()
        val unit = duration.last()
        val millisInSecond = 1000
        val millisInMinute = millisInSecond * 60
        val millisInHour = millisInMinute * 60
        val millisInDay = millisInHour * 24
        // For example, "5m" gives 5 * 60000 = 300000, and an unknown unit such as "5w" gives 0.
        return when (unit) {
            'd', 'D' -> number * millisInDay
            'h', 'H' -> number * millisInHour
            'm', 'M' -> number * millisInMinute
            's', 'S' -> number * millisInSecond
            else -> 0
        }
    }

    fun asUser(name: String): NetworkUser? {
        return NetworkUserManager.instance.getUser(name)
    }

    fun registerListeners(plugin: JavaPlugin, vararg listeners: Listener) {
        val manager = Bukkit.getPluginManager()
        listeners.forEach {
            manager.registerEvents(it, plugin)
        }
    }

    fun networkTranslation(key: String, player: Player, vararg args: String): String {
        return String.format(NetworkAPIResourcesManager.getInstance().getString(key, player.locale), *args)
    }

    /**
     * Both overloads take a String array on the JVM, so this one needs a distinct JVM name.
     */
    @JvmName("networkTranslationOf")
    fun networkTranslation(key: String, player: Player, args: Array<String>): String = networkTranslation(key, player, *args)

    fun ItemStack.translateItemStack(player: Player): String {
        // The key is the lowercased material name, for example DIAMOND_SWORD looks up
        // "diamond_sword".
        return NetworkAPIResourcesManager.getInstance().getString(this.type.name.lowercase(), player.locale)
    }

    fun Double.toDecimal(decimal: Int): String {
        // This uses the JVM default locale, so 3.14159 with 1 decimal may come out as "3.1" or
        // "3,1".
        return String.format("%." + decimal + "f", this)
    }

    fun toLocationString(location: Location): String {
        return "${location.x.toDecimal(1)}, ${location.y.toDecimal(1)}, ${location.z.toDecimal(1)}"
    }

    fun EntityType.translateEntity(player: Player): String {
        return NetworkAPIResourcesManager.getInstance().getString("entity.minecraft.${this.name.lowercase()}", player.locale)
    }


}
