/*
 * Handles a gamemode command (alias "gm") that changes the game mode of the sender or of another
 * named online player, and offers tab completion for it. canExecute checks the argument count and
 * the target's presence, sending a translated error and returning false on failure. execute
 * branches on one argument (the sender's own mode) or two (a target's mode), and reports each
 * result through Utils.networkTranslation messages. With three or more arguments canExecute
 * returns true but execute matches neither branch, so nothing happens.
 */
package com.evberen.networkapi.commands

import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class GamemodeCommand: Command("gamemode", arrayOf("gm"), "hyperiol.network.gamemode") {
    override fun canExecute(player: Player, args: Array<String>): Boolean {
        // The translated usage text is fetched once and passed as an argument into both error
        // messages below.
        val commandName = Utils.networkTranslation("game_mode.command.usage", player)
        if (args.isEmpty()) {
            player.sendColoured(Utils.networkTranslation("wrong.amount.of.arguments", player, commandName))
            return false
        } else if (args.size == 2) {
            val target = Bukkit.getPlayer(args[1])
            if (target == null) {
                player.sendColoured(Utils.networkTranslation("player.offline", player, args[1], commandName))
                return false
            }
        }
        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        if (args.size == 1) {
            // Both templates are translated with the literal "{gamemode}" as their argument, so
            // the placeholder survives translation and each branch replaces it with that branch's
            // translated mode name.
            val sameGameModeMessage = Utils.networkTranslation("already.in.game_mode", player, "{gamemode}")
            val message = Utils.networkTranslation("changed.game_mode", player, "{gamemode}")
            // The raw argument is passed through networkTranslation before matching, so the
            // branches compare the translated result against the digits and English mode names;
            // anything else falls to the usage message.
            when (Utils.networkTranslation(args[0], player)) {
                "1", "creative" -> {
                    // If the player is already in the requested mode, the mode is left unchanged
                    // and only the "already in" message is sent.
                    if (player.gameMode == GameMode.CREATIVE) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("creative", player)))
                    } else {
                        player.gameMode = GameMode.CREATIVE
                        player.sendColoured(message.replace("{gamemode}", Utils.networkTranslation("creative", player)))
                    }
                }
                "0", "survival" -> {
                    if (player.gameMode == GameMode.SURVIVAL) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("survival", player)))
                    } else {
                        player.gameMode = GameMode.SURVIVAL
                        player.sendColoured(message.replace("{gamemode}", Utils.networkTranslation("survival", player)))
                    }
                }
                "3", "spectator" -> {
                    if (player.gameMode == GameMode.SPECTATOR) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("spectator", player)))
                    } else {
                        player.gameMode = GameMode.SPECTATOR
                        player.sendColoured(message.replace("{gamemode}", Utils.networkTranslation("spectator", player)))
                    }
                }
                "2", "adventure" -> {
                    if (player.gameMode == GameMode.ADVENTURE) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("adventure", player)))
                    } else {
                        player.gameMode = GameMode.ADVENTURE
                        player.sendColoured(message.replace("{gamemode}", Utils.networkTranslation("adventure", player)))
                    }
                }
                else -> {
                    // The usage key is translated again here rather than reusing a value, because
                    // canExecute's local is not visible in execute.
                    player.sendColoured(Utils.networkTranslation("wrong.usage", player, Utils.networkTranslation("game_mode.command.usage", player)))
                }
            }
        } else if (args.size == 2) {
            // The target is looked up again because canExecute's lookup is not kept; if it is now
            // null, execute returns without any message.
            val target = Bukkit.getPlayer(args[1]) ?: return
            // These three templates go to different recipients. The "already" and "changed for"
            // texts go to the sender, while targetMessage is translated with target as the
            // recipient and names the sender.
            val sameGameModeMessage = Utils.networkTranslation("player.already.in.game_mode", player, target.name, "{gamemode}")
            val targetMessage = Utils.networkTranslation("player.changed.game_mode", target, player.name, "{gamemode}")
            val playerMessage = Utils.networkTranslation("change.game_mode.for", player, target.name, "{gamemode}")
            when (Utils.networkTranslation(args[0], player)) {
                "1", "creative" -> {
                    if (target.gameMode == GameMode.CREATIVE) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("creative2", player)))
                    } else {
                        target.gameMode = GameMode.CREATIVE
                        // The target's message is translated for the target and the sender's for
                        // the sender, so each sees the mode name from their own translation.
                        target.sendColoured(targetMessage.replace("{gamemode}", Utils.networkTranslation("creative", target)))
                        player.sendColoured(playerMessage.replace("{gamemode}", Utils.networkTranslation("creative", player)))
                    }
                }
                "0", "survival" -> {
                    if (target.gameMode == GameMode.SURVIVAL) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("survival", player)))
                    } else {
                        target.gameMode = GameMode.SURVIVAL
                        target.sendColoured(targetMessage.replace("{gamemode}", Utils.networkTranslation("survival", target)))
                        player.sendColoured(playerMessage.replace("{gamemode}", Utils.networkTranslation("survival", player)))
                    }
                }
                "3", "spectator" -> {
                    if (target.gameMode == GameMode.SPECTATOR) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("spectator", player)))
                    } else {
                        target.gameMode = GameMode.SPECTATOR
                        target.sendColoured(targetMessage.replace("{gamemode}", Utils.networkTranslation("spectator", target)))
                        player.sendColoured(playerMessage.replace("{gamemode}", Utils.networkTranslation("spectator", player)))
                    }
                }
                "2", "adventure" -> {
                    if (target.gameMode == GameMode.ADVENTURE) {
                        player.sendColoured(sameGameModeMessage.replace("{gamemode}", Utils.networkTranslation("adventure2", player)))
                    } else {
                        target.gameMode = GameMode.ADVENTURE
                        target.sendColoured(targetMessage.replace("{gamemode}", Utils.networkTranslation("adventure", target)))
                        player.sendColoured(playerMessage.replace("{gamemode}", Utils.networkTranslation("adventure", player)))
                    }
                }
                else -> {
                    player.sendColoured(Utils.networkTranslation("wrong.usage", player, Utils.networkTranslation("game_mode.command.usage", player)))
                }
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        // Suggestions need the sender resolved to a user by name; if Utils.asUser returns null, no
        // suggestions are given.
        val user = Utils.asUser(sender.name) ?: return emptyList()
        val player = user.asPlayer()
        return when (args.size) {
            // The four mode names are translated for the player and then sorted, so their order
            // follows the translated text, not the English keys.
            1 -> listOf("survival", "adventure", "creative", "spectator").map { Utils.networkTranslation(it, player) }.sorted()
            // All online players except the sender are listed, without filtering by what has
            // already been typed.
            2 -> Bukkit.getOnlinePlayers().filter { it.name != sender.name }.map { it.name }
            else -> emptyList()
        }
    }
}
