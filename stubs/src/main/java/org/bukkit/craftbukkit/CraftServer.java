/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLocaleChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server: online players, one flat world, commands, events, tasks and the main scoreboard. */
public final class CraftServer implements Server {
    /** Plug-ins reach the command map through this field by reflection, as on a real server. */
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<UUID, CraftPlayer> online = new ConcurrentHashMap<>();
    private final Map<UUID, CraftPlayer> known = new ConcurrentHashMap<>();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler();
    private final CraftScoreboard scoreboard = new CraftScoreboard();
    private final CraftWorld world = new CraftWorld("world");
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print("[Console] " + message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public Server getServer() { return CraftServer.this; }
        @Override public boolean isPermissionSet(String name) { return true; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public boolean isOp() { return true; }
        @Override public void setOp(boolean value) {}
    };

    public CraftServer(PrintStream out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String source = "Minecraft".equals(record.getLoggerName()) ? "" : "[" + record.getLoggerName() + "] ";
                StringWriter trace = new StringWriter();
                if (record.getThrown() != null) record.getThrown().printStackTrace(new PrintWriter(trace));
                print("[" + record.getLevel() + "] " + source + record.getMessage() + (record.getThrown() == null ? "" : "\n" + trace));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        Bukkit.setServer(this);
    }

    public synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    public SimpleCommandMap getCommandMap() { return commandMap; }
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public Location getSpawn() { return new Location(world, 0.5, 4, 0.5); }

    @Override public String getName() { return "Paper"; }
    @Override public Logger getLogger() { return logger; }
    @Override public Player getPlayer(UUID id) { return online.get(id); }
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public ScoreboardManager getScoreboardManager() { return scoreboard; }
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new CraftInventory(owner, size, title); }
    /**
     * The flags are ignored, so the bar starts with none, whereas Bukkit adds each given flag to
     * the new bar.
     */
    @Override public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new CraftBossBar(title, color, style); }

    @Override
    public Player getPlayerExact(String name) {
        return online.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** As on a server: an exact name first, else the one online name that starts with it. */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        List<CraftPlayer> matches = online.values().stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase())).toList();
        // Two or more prefix matches give null here, where Bukkit returns the match whose name
        // length is closest to the one asked for.
        return matches.size() == 1 ? matches.get(0) : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        CraftPlayer player = known.get(id);
        if (player != null) return player;
        return new OfflinePlayer() {
            @Override public String getName() { return null; }
            @Override public UUID getUniqueId() { return id; }
            @Override public boolean isOnline() { return false; }
            @Override public Player getPlayer() { return null; }
            @Override public boolean isOp() { return false; }
            @Override public void setOp(boolean value) {}
        };
    }

    /** The offline-mode UUID of a name, as a server without authentication gives it. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A player logs in at the spawn; join fires their join event once they are online. */
    public CraftPlayer login(String name, String locale) {
        // A name that logs in again gets back the same CraftPlayer object, with its inventory,
        // permissions and seen lines, whereas a server makes a new Player for each login.
        CraftPlayer player = known.computeIfAbsent(uuidOf(name), id -> new CraftPlayer(this, name, id, getSpawn()));
        player.setLocale(locale);
        return player;
    }

    /** The player is online: join event, join message to everyone, then the command list sent to their client. */
    public void join(CraftPlayer player) {
        online.put(player.getUniqueId(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + player.getName() + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) online.values().forEach(p -> p.sendMessage(event.getJoinMessage()));
        sendCommands(player);
    }

    public void quit(CraftPlayer player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00A7e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        player.closeInventory();
        online.remove(player.getUniqueId());
        if (event.getQuitMessage() != null) online.values().forEach(p -> p.sendMessage(event.getQuitMessage()));
    }

    /** The command names a client is told about: every registered name, filtered by PlayerCommandSendEvent. */
    public List<String> sendCommands(CraftPlayer player) {
        // No permission filter runs here, so a player is also sent the names of commands they may
        // not use, whereas a server leaves those out. Handlers may remove names from this list,
        // and the returned list shows those removals.
        List<String> names = new ArrayList<>(commandMap.getKnownCommands().keySet());
        pluginManager.callEvent(new PlayerCommandSendEvent(player, names));
        return names;
    }

    /** A line typed by a player: PlayerCommandPreprocessEvent first, then the command map. */
    public void chat(CraftPlayer player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        if (!commandMap.dispatch(player, event.getMessage().substring(1))) player.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    public List<String> tabComplete(CraftPlayer player, String line) { return commandMap.tabComplete(player, line.substring(1)); }

    public void changeLocale(CraftPlayer player, String locale) {
        player.setLocale(locale);
        pluginManager.callEvent(new PlayerLocaleChangeEvent(player, locale));
    }

    /** A click on a slot of the inventory the player has open. */
    public void click(CraftPlayer player, int slot) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null || slot < 0 || slot >= inventory.getSize()) return;
        pluginManager.callEvent(new InventoryClickEvent(player, inventory, slot));
    }
}
