/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import org.bukkit.Bukkit;

/** Commands by name, alias and "prefix:name"; dispatch checks the command's permission first, as a server does. */
public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase();
        knownCommands.put(prefix + ":" + command.getName().toLowerCase(), command);
        boolean registered = knownCommands.putIfAbsent(command.getName().toLowerCase(), command) == null;
        for (String alias : command.getAliases()) {
            knownCommands.put(prefix + ":" + alias.toLowerCase(), command);
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
        }
        return registered;
    }

    @Override
    public Command getCommand(String name) { return knownCommands.get(name.toLowerCase()); }

    public Map<String, Command> getKnownCommands() { return knownCommands; }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = getCommand(parts[0]);
        if (command == null) return false;
        try {
            if (command.testPermission(sender)) command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable error) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command.getName(), error);
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        Command command = getCommand(parts[0]);
        // A line without a space gives no suggestions here, where Bukkit completes command names.
        if (command == null || parts.length < 2 || !command.testPermissionSilent(sender)) return new ArrayList<>();
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
