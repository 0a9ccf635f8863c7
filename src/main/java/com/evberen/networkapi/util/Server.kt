package com.evberen.networkapi.util

import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

object Server {


    fun JavaPlugin.loadMainFolder() {
        val mainFolder = Bukkit.getUpdateFolderFile()
        // mkdir creates only the last folder. It returns false, which is ignored here, when the
        // folder already exists.
        this.dataFolder.mkdir()
    }
}
