/* Stand-in of the Minecraft server internals (not served) that adventure-platform-bukkit sends titles, action bars and sounds through. */
package net.minecraft.network.chat;

import net.kyori.adventure.platform.bukkit.BukkitComponentSerializer;

/** A chat component as the JSON text a client receives. */
public final class Component {
    private final String json;

    private Component(String json) { this.json = json; }

    /** The text as the player sees it, colour codes kept. */
    public String toLegacy() { return BukkitComponentSerializer.legacy().serialize(BukkitComponentSerializer.gson().deserialize(json)); }

    public static class Serializer {
        public static Component fromJson(String json) { return new Component(json); }
        public static String toJson(Component component) { return component.json; }
    }
}
