/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.scoreboard;

public interface Team {
    String getName();
    String getPrefix();
    void setPrefix(String prefix);
    void addEntry(String entry);
}
