/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit;

import net.kyori.adventure.key.Key;

/** As on Paper, a Bukkit sound is also an adventure sound type, keyed by its vanilla name. */
public enum Sound implements net.kyori.adventure.sound.Sound.Type {
    ENTITY_EXPERIENCE_ORB_PICKUP("entity.experience_orb.pickup"),
    ENTITY_PLAYER_LEVELUP("entity.player.levelup"),
    BLOCK_NOTE_BLOCK_PLING("block.note_block.pling"),
    UI_BUTTON_CLICK("ui.button.click");

    private final Key key;

    Sound(String name) { this.key = Key.key(name); }

    @Override
    public Key key() { return key; }
}
