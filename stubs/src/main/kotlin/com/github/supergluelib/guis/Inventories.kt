/* Stand-in of SuperglueLib's inventory helpers (not served): the members the plug-in's screens call. */
package com.github.supergluelib.guis

import com.github.supergluelib.foundation.util.ItemBuilder
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

enum class Panes(private val material: Material) {
    BLACK(Material.BLACK_STAINED_GLASS_PANE);

    val item: ItemStack get() = ItemBuilder(material, " ").build()
}

/** Fills the first and last rows and the first and last columns. */
fun Inventory.setBorder(pane: Panes) {
    for (slot in 0 until size) {
        if (slot < 9 || slot >= size - 9 || slot % 9 == 0 || slot % 9 == 8) setItem(slot, pane.item)
    }
}

fun Inventory.fillEmpty(pane: Panes) {
    for (slot in 0 until size) if (getItem(slot) == null) setItem(slot, pane.item)
}

/** The first empty slot from the given one on, or -1 when there is none. */
fun Inventory.getNextAvailableSlot(from: Int): Int = (from until size).firstOrNull { getItem(it) == null } ?: -1
