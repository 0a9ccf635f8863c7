/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
