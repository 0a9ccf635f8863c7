/*
 * Turns colour markup into Minecraft text. color swaps bracketed hex or colour-name tags and then
 * & codes for section-sign codes. toColor and toColorComponent rewrite & codes into MiniMessage
 * tags: the first returns a section-coded string and the second an Adventure Component.
 * getMaterial maps a colour name to a wool block.
 */
package com.evberen.networkapi.util

import java.util.regex.Pattern

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import net.md_5.bungee.api.ChatColor

import org.apache.commons.lang3.StringUtils
import org.bukkit.Material

/**
 * Matched in any letter case. Group 1 is the tag body without brackets, e.g. "#ff0000" or
 * "dark_blue".
 */
private val PATTERN = Pattern.compile("<(#[a-f0-9]{6}|aqua|black|blue|dark_(aqua|blue|gray|green|purple|red)|gray|gold|green|light_purple|red|white|yellow)>", Pattern.CASE_INSENSITIVE)

/**
 * Null or empty input gives "". The matcher keeps scanning the original text while hits are
 * swapped in the copy. StringUtils.replace swaps every copy of a tag at once, so a repeated tag
 * finds nothing left on later hits. A tag that ChatColor.of rejects is left in place.
 */
fun color(text: String?): String {
    if (text == null || text.isEmpty()) return ""
    var text1 = text
    val matcher = PATTERN.matcher(text1)
    while (matcher.find()) {
        try {
            val color = ChatColor.of(matcher.group(1))
            text1 = StringUtils.replace(text1, matcher.group(), color.toString())
        } catch (ignored: IllegalArgumentException) {
        }
    }
    // Codes such as "&a" then become section-sign codes.
    return ChatColor.translateAlternateColorCodes('&', text1)
}

fun String.toColor(): String {
    // "&l1" to "&l4" must be replaced before "&l", or they would become bold followed by a digit.
    // Example: "&aHi" becomes "<#00C851>Hi", is parsed by MiniMessage, and is serialized back with
    // section codes. "&a", "&c", "&7" and "&8" get custom shades, not the standard ones.
    return LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(this.replace("&a", "<#00C851>").replace("&c", "<#ff4444>").replace("&7", "<#B0A990>").replace("&8", "<#7D7461>").replace("&l1", "<#2E4374>").replace("&l2", "<#4B527E>").replace("&l3", "<#7C81AD>").replace("&l4", "<#E5C3A6>").replace("&sb1", "<#186F65>").replace("&sb2", "<#B5CB99>").replace("&sb3", "<#FCE09B>").replace("&sb4", "<#B2533E>").replace("&l", "<bold>").replace("&m", "<st>").replace("&0", "<#000000>").replace("&1", "<#0000AA>").replace("&2", "<#00AA00>").replace("&3", "<#00AAAA>").replace("&4", "<#AA0000>").replace("&5", "<#AA00AA>").replace("&6", "<#FFAA00>").replace("&9", "<#5555FF>").replace("&b", "<#55FFFF>").replace("&d", "<#FF55FF>").replace("&e", "<#FFFF55>").replace("&f", "<#FFFFFF>")))
}

fun String.toColorComponent(): Component {
    // Section signs are first turned into &, so section-coded text is mapped like & text. The
    // Component is returned unserialized.
    return MiniMessage.miniMessage().deserialize(this.replace("§", "&").replace("&a", "<#00C851>").replace("&c", "<#ff4444>").replace("&7", "<#B0A990>").replace("&8", "<#7D7461>").replace("&l1", "<#2E4374>").replace("&l2", "<#4B527E>").replace("&l3", "<#7C81AD>").replace("&l4", "<#E5C3A6>").replace("&sb1", "<#186F65>").replace("&sb2", "<#B5CB99>").replace("&sb3", "<#FCE09B>").replace("&sb4", "<#B2533E>").replace("&l", "<bold>").replace("&m", "<st>").replace("&0", "<#000000>").replace("&1", "<#0000AA>").replace("&2", "<#00AA00>").replace("&3", "<#00AAAA>").replace("&4", "<#AA0000>").replace("&5", "<#AA00AA>").replace("&6", "<#FFAA00>").replace("&9", "<#5555FF>").replace("&b", "<#55FFFF>").replace("&d", "<#FF55FF>").replace("&e", "<#FFFF55>").replace("&f", "<#FFFFFF>"))
}

fun getMaterial(color: String): Material {
    // Match is exact and case-sensitive. "black", "red", "dark_red" and any other name not listed
    // give white wool. aqua and dark_aqua both give cyan.
    return when (color) {
        "dark_aqua" -> Material.CYAN_WOOL
        "dark_blue" -> Material.BLUE_WOOL
        "dark_gray" -> Material.GRAY_WOOL
        "dark_purple" -> Material.PURPLE_WOOL
        "dark_green" -> Material.GREEN_WOOL
        "yellow" -> Material.YELLOW_WOOL
        "aqua" -> Material.CYAN_WOOL
        "blue" -> Material.BLUE_WOOL
        "gold" -> Material.ORANGE_WOOL
        "gray" -> Material.LIGHT_GRAY_WOOL
        "green" -> Material.LIME_WOOL
        "white" -> Material.WHITE_WOOL
        "light_purple" -> Material.MAGENTA_WOOL
        else -> Material.WHITE_WOOL
    }
}
