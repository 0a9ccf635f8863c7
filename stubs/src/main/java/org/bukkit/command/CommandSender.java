/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    Server getServer();
    boolean isPermissionSet(String name);
    boolean hasPermission(String name);
    boolean isOp();
    void setOp(boolean value);
}
