/* Stand-in of the Minecraft server internals (not served) that adventure-platform-bukkit sends titles, action bars and sounds through. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetActionBarTextPacket(Component text) implements Packet<Object> {
    @Override
    public String shown() { return "action bar: " + text.toLegacy(); }
}
