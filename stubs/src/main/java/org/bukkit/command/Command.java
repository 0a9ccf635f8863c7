/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String permission;
    private String permissionMessage;
    private String description = "";
    private String usageMessage = "";

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Gives no suggestions here, where Bukkit suggests the names of online players that match the
     * last argument.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return new ArrayList<>(); }

    /** As on a server: a command with a permission answers a sender without it with its permission message. */
    public boolean testPermission(CommandSender target) {
        if (testPermissionSilent(target)) return true;
        // With no permission message set, nothing is sent here, where Bukkit sends a default
        // denial message.
        if (permissionMessage != null && !permissionMessage.isEmpty()) target.sendMessage(permissionMessage);
        return false;
    }

    public boolean testPermissionSilent(CommandSender target) {
        return permission == null || permission.isEmpty() || target.hasPermission(permission);
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = aliases; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public Command setPermissionMessage(String message) { this.permissionMessage = message; return this; }
    public String getDescription() { return description; }
    public Command setDescription(String description) { this.description = description; return this; }
    public Command setUsage(String usage) { this.usageMessage = usage; return this; }
}
