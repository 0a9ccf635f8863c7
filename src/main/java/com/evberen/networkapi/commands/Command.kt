/*
 * Base for player-only commands that register themselves with the server's command map while they
 * are being constructed. Bukkit calls execute and tabComplete, which hand off to the subclass's
 * canExecute, execute and onTabComplete. Before registration, construct sets the aliases, the
 * permission and a red "No permission." message.
 */
package com.evberen.networkapi.commands

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.command.CommandMap
import org.bukkit.command.CommandSender
import org.bukkit.command.defaults.BukkitCommand
import org.bukkit.entity.Player
import com.evberen.networkapi.util.sendColoured

abstract class Command @JvmOverloads constructor(command: String, aliases: Array<String> = arrayOf(), permission: String = "") :
    BukkitCommand(command) {

    /**
     * Lets Kotlin callers give a permission without listing aliases.
     */
    constructor(command: String, permission: String): this(command, arrayOf(), permission)

    /**
     * Runs inside the base constructor, before any subclass property initializers, so the command
     * is registered before the subclass's own fields are set.
     */
    init {
        description = ""
        setUsage("")
        construct(command, aliases.toMutableList(), permission)
    }

    abstract fun canExecute(player: Player, args: Array<String>): Boolean
    abstract fun execute(player: Player, args: Array<String>)
    abstract fun onTabComplete(sender: CommandSender, args: Array<String>): List<String>
    override fun execute(commandSender: CommandSender, alias: String, args: Array<String>): Boolean {
        // Non-player senders, such as the console, get false, which Bukkit treats as a usage
        // error; the usage text here is empty.
        val player = commandSender as? Player ?: return false
        // When canExecute returns false, the method still returns true, so any refusal message
        // must be sent by canExecute itself.
        if (canExecute(player, args)) {
            execute(player, args)
        }
        return true
    }
    override fun tabComplete(sender: CommandSender, alias: String, args: Array<String>): MutableList<String> {
        return onTabComplete(sender, args).toMutableList()
    }

    protected fun sendColoured(player: Player, message: String) = player.sendColoured(message)

    private fun construct(command: String, aliases: MutableList<String>, permission: String) {
        setAliases(aliases)
        setPermission(permission)
        setPermissionMessage(ChatColor.translateAlternateColorCodes('&', "&cNo permission."))

        // The server's command map is not exposed publicly, so it is read via reflection
        try {
            // getDeclaredField looks only at the concrete server class, not its superclasses; only
            // NoSuchFieldException is caught, so an access or cast failure propagates out of the
            // constructor.
            val commandMapField = Bukkit.getServer().javaClass.getDeclaredField("commandMap")
            commandMapField.isAccessible = true
            val commandMap = commandMapField[Bukkit.getServer()] as CommandMap
            // The command name is also used as the fallback prefix, so a command named heal is
            // also reachable as heal:heal.
            commandMap.register(command, this)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }
}
