/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.plugin.Plugin;

/**
 * Unlike the Bukkit Player, which declares many more methods, this stub declares only these, so
 * code that calls any other Player method will not compile against it.
 */
public interface Player extends HumanEntity, OfflinePlayer {
    String getLocale();
    String getDisplayName();
    void setDisplayName(String name);
    String getPlayerListName();
    void setPlayerListName(String name);
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Plugin plugin, Player player);
    boolean canSee(Player player);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
    void stopSound(String sound);
    void stopSound(String sound, SoundCategory category);
}
