/*
 * Cancels every PlayerOpEvent it receives, whichever player is being opped.
 */
package com.evberen.networkapi.events

import gg.flyte.twilight.event.custom.admin.PlayerOpEvent
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class PlayerOpListener : Listener {
    @EventHandler
    fun onPlayerOp(event: PlayerOpEvent) {
        event.isCancelled = true
    }
}
