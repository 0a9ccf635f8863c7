/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public boolean hasItemMeta() { return meta != null; }

    /** A copy of the item's meta, as on a server; setItemMeta stores a change. */
    public ItemMeta getItemMeta() { return meta == null ? new Meta(null, null) : new Meta(meta.name, meta.lore); }

    /**
     * Always returns true and keeps only name and lore, where Bukkit returns false when the meta
     * does not suit the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : new Meta(itemMeta.getDisplayName(), itemMeta.getLore());
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack i && i.type == type && i.amount == amount && Objects.equals(i.meta, meta);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public String toString() {
        // The format differs from Bukkit's, which prints ItemStack{TYPE x amount, meta}.
        return type + (amount == 1 ? "" : " x" + amount) + (meta == null ? "" : (meta.name == null ? "" : " \"" + meta.name + "\"") + (meta.lore == null ? "" : " " + meta.lore));
    }

    private static final class Meta implements ItemMeta {
        private String name;
        private List<String> lore;

        private Meta(String name, List<String> lore) {
            this.name = name;
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        @Override public boolean hasDisplayName() { return name != null; }
        @Override public String getDisplayName() { return name; }
        @Override public void setDisplayName(String name) { this.name = name; }
        @Override public boolean hasLore() { return lore != null; }
        @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
        @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
        @Override public boolean equals(Object o) { return o instanceof Meta m && Objects.equals(m.name, name) && Objects.equals(m.lore, lore); }
        @Override public int hashCode() { return Objects.hash(name, lore); }
    }
}
