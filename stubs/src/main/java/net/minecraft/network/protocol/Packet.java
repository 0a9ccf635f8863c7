/* Stand-in of the Minecraft server internals (not served) that adventure-platform-bukkit sends titles, action bars and sounds through. */
package net.minecraft.network.protocol;

/** A packet to a client; what it shows the player, or null when it shows nothing. */
public interface Packet<T> {
    String shown();
}
