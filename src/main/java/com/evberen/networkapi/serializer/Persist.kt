/*
 * Saves and loads plugin data objects as pretty-printed JSON files under the plugin's data folder,
 * one file per class, named after its simple class name. The fileExists, folderExists and getFile
 * helpers resolve paths against plugin.dataFolder, optionally inside a subfolder. save writes
 * through DiscUtil.writeCatch, and the load overloads read through DiscUtil.readCatch and parse
 * with one shared Gson instance. A parse failure is logged and disables NetworkAPI.instance rather
 * than throwing.
 */
package com.evberen.networkapi.serializer

import com.google.gson.GsonBuilder
import com.evberen.networkapi.NetworkAPI
import gg.flyte.twilight.gson.ItemStackAdapter
import gg.flyte.twilight.gson.LocationAdapter
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.Plugin
import java.io.File
import java.nio.file.NoSuchFileException
import java.util.Locale
import gg.flyte.twilight.gson.ExclusionStrategy

class Persist {
    /**
     * The exclusion strategy is registered for serialization only, so it affects save but not the
     * load methods.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Location::class.java, LocationAdapter)
        .registerTypeAdapter(ItemStack::class.java, ItemStackAdapter)
        .setPrettyPrinting()
        .addSerializationExclusionStrategy(ExclusionStrategy)
        .create()

    fun fileExists(plugin: Plugin, folder: String, name: String): Boolean {
        val folder = File(plugin.dataFolder, folder)
        return File(folder, name).exists()
    }

    fun fileExists(file: File): Boolean {
        return file.exists()
    }

    fun fileExists(plugin: Plugin, clazz: Class<*>) = File(plugin.dataFolder, "${clazz.simpleName}.json").exists()

    fun fileExists(plugin: Plugin, clazz: Class<*>, folder: String): Boolean {
        val folder = File(plugin.dataFolder, folder)
        // The same file name as getFile with a folder, e.g. PlayerData -> PlayerData.json.
        return File(folder, "${clazz.simpleName}.json").exists()
    }

    fun folderExists(plugin: Plugin, folder: String): Boolean {
        return File(plugin.dataFolder, folder).exists();
    }

    fun getFile(plugin: Plugin, clazz: Class<*>): File {
        val file = File(plugin.dataFolder, "${clazz.simpleName}.json")
        // A missing file throws NoSuchFileException with the absolute path rather than returning
        // null.
        if(!fileExists(file)) throw NoSuchFileException(file.absolutePath)
        return file
    }

    fun getFile(plugin: Plugin, clazz: Class<*>, folder: String): File {
        val folder = File(plugin.dataFolder, folder)
        val file = File(folder, "${clazz.simpleName}.json")
        if(!fileExists(file)) throw NoSuchFileException(file.absolutePath)
        return file
    }

    fun createFolder(plugin: Plugin, folder: String): File {
        var folder = File(plugin.dataFolder, folder)
        if(!folder.exists()) folder.mkdirs()

        return folder
    }

    fun save(plugin: Plugin, instance: Any) {
        // The name comes from the runtime class, e.g. an instance of PlayerData is written to
        // PlayerData.json, matching the name getFile uses for load.
        val file = File(plugin.dataFolder, "${instance::class.java.simpleName}.json")

        if(!fileExists(file)) {
            // The data folder may not exist yet on a fresh install.
            file.parentFile.mkdirs()
            file.createNewFile()
        }

        DiscUtil.writeCatch(file, this.gson.toJson(instance))
    }

    fun <T> load(plugin: Plugin, clazz: Class<T>): T? {
        val file = getFile(plugin, clazz)
        return load(clazz, file)
    }

    fun <T> load(clazz: Class<T>, file: File): T? {
        // A null from readCatch is returned as null without trying to parse.
        val content = DiscUtil.readCatch(file) ?: return null

        return try {
            gson.fromJson(content, clazz)
        } catch (ex: Exception) {
            NetworkAPI.instance.logger.severe("Failed to parse $file: ${ex.message}")
            // The error is not rethrown; after disabling the plugin the caller receives null.
            Bukkit.getPluginManager().disablePlugin(NetworkAPI.instance)

            null
        }
    }

    fun <T> load(clazz: Class<T>?, content: String?): T? {
        return try {
            // Gson returns null for null content instead of throwing.
            gson.fromJson(content, clazz)
        } catch (ex: Exception) {
            NetworkAPI.instance.logger.severe("Failed to parse json")
            Bukkit.getPluginManager().disablePlugin(NetworkAPI.instance)

            null
        }
    }

    companion object {
        fun getName(clazz: Class<*>) = getName(clazz.simpleName)

        /**
         * Lowercases with the default locale, e.g. PlayerData becomes playerdata.
         */
        fun getName(className: String) = className.lowercase(Locale.getDefault())
    }
}
