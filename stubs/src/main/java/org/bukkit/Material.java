/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, GRASS_BLOCK, BEDROCK, WATER, LAVA,
    WHITE_WOOL, ORANGE_WOOL, MAGENTA_WOOL, YELLOW_WOOL, LIME_WOOL, PINK_WOOL, GRAY_WOOL, LIGHT_GRAY_WOOL,
    CYAN_WOOL, PURPLE_WOOL, BLUE_WOOL, GREEN_WOOL, RED_WOOL, BLACK_WOOL,
    CYAN_CONCRETE, CYAN_TERRACOTTA, BLACK_STAINED_GLASS_PANE, STONE_BUTTON, OAK_BUTTON,
    BOW, DIAMOND_SWORD, DIAMOND, BREAD;

    public boolean isAir() { return name().endsWith("AIR"); }
}
