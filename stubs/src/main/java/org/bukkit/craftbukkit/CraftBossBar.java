/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

/** A boss bar shows its title, colour and progress to its players when it becomes visible or its title changes, and a removed player sees it hidden. */
public final class CraftBossBar implements BossBar {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    public CraftBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    private void show() {
        if (visible) players.forEach(player -> ((CraftPlayer) player).show("boss bar: " + title + " (" + color + ", " + progress + ")"));
    }

    @Override
    public void setTitle(String title) {
        boolean changed = !title.equals(this.title);
        this.title = title;
        if (changed) show();
    }
    @Override public void setColor(BarColor color) { this.color = color; }
    @Override public void setStyle(BarStyle style) { this.style = style; }
    @Override public void setProgress(double progress) { this.progress = progress; }
    @Override public void addFlag(BarFlag flag) {}
    @Override public void removeFlag(BarFlag flag) {}
    @Override public void addPlayer(Player player) { players.add(player); }
    @Override public void removePlayer(Player player) { if (players.remove(player)) ((CraftPlayer) player).show("boss bar hidden: " + title); }
    @Override public void removeAll() { players.clear(); }
    @Override public List<Player> getPlayers() { return List.copyOf(players); }
    @Override public boolean isVisible() { return visible; }

    @Override
    public void setVisible(boolean visible) {
        boolean shown = !this.visible && visible;
        this.visible = visible;
        if (shown) show();
    }
}
