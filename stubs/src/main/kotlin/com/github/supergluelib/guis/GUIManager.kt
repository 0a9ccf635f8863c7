/* Stand-in of SuperglueLib's GUIManager (not served): routes clicks in an open GUI to its buttons. */
package com.github.supergluelib.guis

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.plugin.java.JavaPlugin
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object GUIManager : Listener {
    internal val open = ConcurrentHashMap<UUID, GUI>()

    fun setup(plugin: JavaPlugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin)
    }

    fun closeGui(player: Player) {
        open.remove(player.uniqueId)
        player.closeInventory()
    }

    /** A click in an open GUI is cancelled and runs the clicked slot's button. */
    @EventHandler
    fun onClick(event: InventoryClickEvent) {
        val player = event.whoClicked as? Player ?: return
        val gui = open[player.uniqueId] ?: return
        if (gui.inventory !== event.inventory) return
        event.isCancelled = true
        val click = Click(player)
        gui.buttons[event.slot]?.action?.invoke(click, click)
    }
}
