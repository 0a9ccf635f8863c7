/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/** The server's main scoreboard, with its teams. */
public final class CraftScoreboard implements ScoreboardManager, Scoreboard {
    private final Map<String, Team> teams = new ConcurrentHashMap<>();

    @Override
    public Scoreboard getMainScoreboard() { return this; }

    @Override
    public Team getTeam(String name) { return teams.get(name); }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team() {
            private final Set<String> entries = ConcurrentHashMap.newKeySet();
            private String prefix = "";

            @Override public String getName() { return name; }
            @Override public String getPrefix() { return prefix; }
            // A null prefix is stored here, where Bukkit throws IllegalArgumentException.
            @Override public void setPrefix(String prefix) { this.prefix = prefix; }
            @Override public void addEntry(String entry) { entries.add(entry); }
        };
        teams.put(name, team);
        return team;
    }
}
