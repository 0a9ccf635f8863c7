/* Stand-in of the Minecraft server internals (not served) that adventure-platform-bukkit sends titles, action bars and sounds through. */
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;

/** A player's connection: what a packet shows goes to the player. */
public class ServerGamePacketListenerImpl {
    private final Consumer<String> player;

    public ServerGamePacketListenerImpl(Consumer<String> player) { this.player = player; }

    public void send(Packet<?> packet) {
        String shown = packet.shown();
        if (shown != null) player.accept(shown);
    }
}
