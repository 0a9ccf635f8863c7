/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit.entity;

import net.minecraft.world.entity.Entity;

/** The server side of an entity, which adventure-platform-bukkit reaches through getHandle. */
public abstract class CraftEntity {
    public abstract Entity getHandle();
}
