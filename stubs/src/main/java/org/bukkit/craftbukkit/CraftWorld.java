/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/** A flat world: bedrock at y 0, dirt at 1 and 2, grass at 3, air above and void below; set blocks are kept. */
public final class CraftWorld implements World {
    private final String name;
    private final Map<String, Material> blocks = new ConcurrentHashMap<>();

    public CraftWorld(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        String key = x + "," + y + "," + z;
        return new Block() {
            @Override
            public Material getType() {
                Material set = blocks.get(key);
                if (set != null) return set;
                if (y < 0) return Material.VOID_AIR;
                return y == 0 ? Material.BEDROCK : y < 3 ? Material.DIRT : y == 3 ? Material.GRASS_BLOCK : Material.AIR;
            }

            @Override
            public void setType(Material type) { blocks.put(key, type); }

            @Override
            public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
        };
    }
}
