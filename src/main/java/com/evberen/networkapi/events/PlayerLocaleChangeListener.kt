/*
 * Whenever a player's client reports a new locale, sends that player a locale-change notice
 * translated for them.
 */
package com.evberen.networkapi.events

import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerLocaleChangeEvent

class PlayerLocaleChangeListener : Listener {

    @EventHandler
    fun onPlayerLocaleChange(event: PlayerLocaleChangeEvent) {
        val player = event.player
        player.sendColoured(Utils.networkTranslation("locale.change.information", player))
    }

}
