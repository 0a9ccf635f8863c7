/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    Server getServer();
    File getDataFolder();
    PluginDescriptionFile getDescription();
    Logger getLogger();
    FileConfiguration getConfig();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}
