/* Stand-in of the Minecraft server internals (not served) that adventure-platform-bukkit sends titles, action bars and sounds through. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
    @Override
    public String shown() { return null; }
}
