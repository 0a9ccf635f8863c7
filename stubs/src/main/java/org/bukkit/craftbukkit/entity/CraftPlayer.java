/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftInventory;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/** A player: what the server sends them, chat and packets, is kept in seen() and printed by the server. */
public class CraftPlayer extends CraftEntity implements Player {
    private final CraftServer server;
    private final String name;
    private final UUID uniqueId;
    private final CraftInventory inventory;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private String locale = "en_us";
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private String displayName;
    private String playerListName;
    private Inventory openInventory;
    private final ServerPlayer handle = new ServerPlayer(new ServerGamePacketListenerImpl(this::show));

    public CraftPlayer(CraftServer server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
        this.displayName = name;
        this.playerListName = name;
        this.inventory = new CraftInventory(null, 36, name + "'s inventory");
    }

    /** Records a line the player is shown and prints it. */
    public void show(String line) {
        seen.add(line);
        server.print("[" + name + "] " + line);
    }

    public List<String> seen() { return seen; }
    @Override public ServerPlayer getHandle() { return handle; }
    public Set<String> getPermissions() { return permissions; }
    public Inventory getOpenInventory() { return openInventory; }
    public void setLocale(String locale) { this.locale = locale; }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public CraftServer getServer() { return server; }
    @Override public void sendMessage(String message) { show(message); }
    @Override public boolean isPermissionSet(String permission) { return permissions.contains(permission); }
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    @Override public boolean isOnline() { return server.getPlayer(uniqueId) == this; }
    @Override public Player getPlayer() { return isOnline() ? this : null; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    /**
     * Always succeeds and fires no teleport event here, whereas Bukkit fires PlayerTeleportEvent
     * and returns false when that event is cancelled.
     */
    @Override public boolean teleport(Location location) { this.location = location.clone(); return true; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override public String getLocale() { return locale; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name == null ? this.name : name; }
    @Override public String getPlayerListName() { return playerListName; }
    @Override public void setPlayerListName(String name) { playerListName = name == null ? this.name : name; }
    @Override public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    /**
     * One set serves all plug-ins, so any plug-in's showPlayer undoes every plug-in's hide,
     * whereas Bukkit keeps the player hidden while any plug-in that hid them still does.
     */
    @Override public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }
    @Override public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }
    /**
     * Only the sound's key is recorded; location, volume and pitch are ignored.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound: " + sound.key().asString()); }
    @Override public void playSound(Location location, String sound, float volume, float pitch) { show("sound: " + sound); }
    @Override public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) { show("sound: " + sound); }
    /**
     * Stopping a sound does nothing here, unlike Bukkit, which stops it for the player.
     */
    @Override public void stopSound(String sound) {}
    @Override public void stopSound(String sound, SoundCategory category) {}

    /** Shows the inventory's title and its items, each with the slots that hold it. */
    @Override
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        show("opens \"" + (inventory instanceof CraftInventory craft ? craft.getTitle() : "") + "\"");
        Map<ItemStack, List<Integer>> slots = new LinkedHashMap<>();
        ItemStack[] items = inventory.getContents();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) slots.computeIfAbsent(items[slot], item -> new ArrayList<>()).add(slot);
        }
        slots.forEach((item, at) -> show("  " + at.stream().map(String::valueOf).collect(Collectors.joining(",")) + ": " + item));
    }

    @Override
    public void closeInventory() {
        // No InventoryCloseEvent is fired here, unlike Bukkit.
        if (openInventory != null) show("closes the inventory");
        openInventory = null;
    }
}
