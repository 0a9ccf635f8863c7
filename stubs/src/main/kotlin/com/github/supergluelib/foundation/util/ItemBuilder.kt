/* Stand-in of SuperglueLib's ItemBuilder (not served): an item with a name and lore, '&' codes translated. */
package com.github.supergluelib.foundation.util

import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.inventory.ItemStack

class ItemBuilder(private val material: Material, private val name: String) {
    private val lore = mutableListOf<String>()

    fun addLore(vararg lines: String): ItemBuilder = apply { lore += lines }

    fun lore(lines: List<String>): ItemBuilder = apply {
        lore.clear()
        lore += lines
    }

    fun build(): ItemStack = ItemStack(material).apply {
        itemMeta = itemMeta.also { meta ->
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name))
            if (lore.isNotEmpty()) meta.lore = lore.map { ChatColor.translateAlternateColorCodes('&', it) }
        }
    }
}
