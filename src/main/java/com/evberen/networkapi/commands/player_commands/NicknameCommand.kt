/*
 * Opens a NicknameChangeGUI for the calling player, built from their network user, and canExecute
 * always allows it.
 */
package com.evberen.networkapi.commands.player_commands

import com.evberen.networkapi.commands.Command
import com.evberen.networkapi.guis.NicknameChangeGUI
import com.evberen.networkapi.util.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class NicknameCommand : Command("nickname", arrayOf("pseudonim", "kolorki")) {
    override fun execute(player: Player, args: Array<String>) {
        // This throws a NullPointerException if the player has no network user, so the menu never
        // opens for them.
        val user = player.asUser()!!

        NicknameChangeGUI(player, user).open(player)
    }

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return true
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return emptyList()
    }
}
