/* Stand-in of SuperglueLib's GUIs (not served): the members the plug-in's screens call. */
package com.github.supergluelib.guis

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/** What a button's handler is given: the player who clicked. */
class Click(val player: Player)

class Button {
    internal var action: (Click.(Click) -> Unit)? = null

    /** The handler runs when this button's slot is clicked in its open GUI. */
    fun onClick(action: Click.(Click) -> Unit): Button {
        this.action = action
        return this
    }
}

/** A screen: generateInventory builds its inventory and buttons each time it is opened. */
abstract class GUI {
    internal val buttons = mutableMapOf<Int, Button>()
    internal var inventory: Inventory? = null

    abstract fun generateInventory(): Inventory

    /** Opens the screen unless building it closed the player's GUI. */
    fun open(player: Player) {
        buttons.clear()
        GUIManager.open[player.uniqueId] = this
        val built = generateInventory()
        if (GUIManager.open[player.uniqueId] !== this) return
        inventory = built
        player.openInventory(built)
    }

    fun createInventory(title: String, size: Int, setup: Inventory.() -> Unit): Inventory =
        Bukkit.createInventory(null, size, ChatColor.translateAlternateColorCodes('&', title)).apply(setup)

    fun setDynamicButton(inventory: Inventory, slot: Int, item: () -> ItemStack): Button {
        inventory.setItem(slot, item())
        return Button().also { buttons[slot] = it }
    }
}
