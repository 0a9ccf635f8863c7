/*
 * Extensions that send coloured chat, titles, action bars, boss bars, gradients and sounds through
 * an Adventure audience, and that find a player's NetworkUser. Text goes through toColorComponent.
 * Player sounds route to the UUID overload at the master source.
 */
package com.evberen.networkapi.util

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.user.manager.NetworkUserManager

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.bossbar.BossBar
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.title.Title

import org.bukkit.Bukkit
import org.bukkit.Sound
import org.bukkit.entity.Player
import java.util.UUID

fun Collection<Player>.sendMessages(messages: Array<String>, predicate: (Player) -> Boolean) {
    // Each player passing the predicate gets every message in order. Empty strings are skipped.
    this.filter(predicate).forEach { player -> messages.forEach { if (it != "") player.sendColoured(it) } }
}
fun Player.sendBossBar(message: String, duration: Float, color: BossBar.Color = BossBar.Color.GREEN) {
    val title = message.toColorComponent()
    // The bar is shown full and hidden again once duration, in seconds, has passed.
    val bossBar = BossBar.bossBar(title, 1f, color, BossBar.Overlay.PROGRESS)
    this.asAudience().showBossBar(bossBar)
    // Scheduler ticks run at 20 a second, so a duration of 2.5 gives 50 ticks.
    Bukkit.getScheduler().runTaskLater(NetworkAPI.instance, Runnable { this.asAudience().hideBossBar(bossBar) }, (duration * 20).toLong())
}
fun Player.asUser(): NetworkUser? {
    // Null when the manager holds no user for this UUID.
    return NetworkUserManager.instance.getUser(this.uniqueId)
}
fun Player.sendGradient(str: String, gr1: String, gr2: String) {
    // Uses Utils.main.adventure, not NetworkAPI.instance. The colours go straight into the tag,
    // and str skips toColorComponent, so & codes stay literal.
    Utils.main.adventure.player(this).sendMessage(MiniMessage.miniMessage().deserialize("<gradient:$gr1:$gr2>${str}</gradient>"))
}
fun Player.sendColoured(str: String) {
    this.asAudience().sendMessage(str.toColorComponent())
}
fun Player.sendColouredTitle(mainTitle: String,  subTitle: String) {
    val title = mainTitle.toColorComponent()
    val sub = subTitle.toColorComponent()
    val t = Title.title(title, sub)
    this.asAudience().showTitle(t)
}
fun Player.asAudience(): Audience {
    return NetworkAPI.instance.adventure.player(this)
}
fun Player.sendColouredActionBar(str: String) {
    // The lambda serves as a ComponentLike, so the text is coloured when Adventure asks for the
    // component.
    this.asAudience().sendActionBar { str.toColorComponent() }
}
fun Player.playSound(s: org.bukkit.Sound) {
    // One-argument calls resolve here because Kotlin prefers the overload without defaults. Both
    // play at volume 1 and pitch 1.
    this.uniqueId.playSound(s)
}
fun Player.playSound(s: org.bukkit.Sound, volume: Float =1f, pitch: Float =1f) {
    this.uniqueId.playSound(s, volume, pitch)
}
fun UUID.asAudience(): Audience {
    return NetworkAPI.instance.adventure.player(this)
}
fun UUID.playSound(s: org.bukkit.Sound, volume: Float =1f, pitch: Float =1f) {
    // Paper's Bukkit Sound is also Adventure's Sound.Type. Emitter.self() plays the sound at the
    // listener.
    this.asAudience().playSound(
        net.kyori.adventure.sound.Sound.sound(s, net.kyori.adventure.sound.Sound.Source.MASTER, volume, pitch),
        net.kyori.adventure.sound.Sound.Emitter.self())
}
