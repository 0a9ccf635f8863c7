/*
 * Creates the plugin's data folder if missing, without making parent folders.
 */
package com.evberen.networkapi.util

import org.bukkit.plugin.java.JavaPlugin

object Server {


    fun loadMainFolder(plugin: JavaPlugin) {
        plugin.dataFolder.mkdir()
    }
}
