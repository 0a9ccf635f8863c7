/* Stand-in of Twilight's PlayerOpEvent (not served): called before a player is made operator; cancelling it keeps them from it. */
package gg.flyte.twilight.event.custom.admin

import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.player.PlayerEvent

class PlayerOpEvent(player: Player) : PlayerEvent(player), Cancellable {
    private var cancelled = false

    override fun isCancelled() = cancelled

    override fun setCancelled(cancel: Boolean) {
        cancelled = cancel
    }
}
