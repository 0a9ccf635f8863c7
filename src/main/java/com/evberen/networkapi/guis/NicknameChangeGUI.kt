/*
 * Builds the chest menu in which a player recolours their nickname one letter at a time. Each
 * entry of the user's nameChar becomes a button coloured after the first MiniMessage colour tag it
 * contains. Clicking a letter opens LetterChangeGUI with that letter's position and its raw entry
 * from name. Two buttons in the top row flip the user's solid-colour flag or open
 * SolidColorChangeGUI. After the flag is changed the menu is rebuilt so that the button shows the
 * new state.
 */
package com.evberen.networkapi.guis

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.getMaterial
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class NicknameChangeGUI(
    private val player: Player,
    private val networkUser: NetworkUser
) : GUI() {

    override fun generateInventory(): Inventory {
        return createInventory(
            Utils.networkTranslation("nickname.color.change", player),
            54
        ) {
            setBorder(Panes.BLACK)

            // A 54-slot inventory with a border has 4 × 7 = 28 inner slots, so a longer name could
            // not fit. The lambda returns early, after only the border is set.
            if (networkUser.nameChar.size > 28) {
                networkUser.sendColoured(Utils.networkTranslation("nickname.too.long", player))
                GUIManager.closeGui(player)
                return@createInventory
            }

            // Has the same indices as nameChar, so the index of a clicked letter finds its raw
            // entry.
            val rawNickname = networkUser.name.map { it.toString() }.toMutableList()

            networkUser.nameChar.forEachIndexed { index, c ->
                // MiniMessage colour tag -> colour name used to pick the button material
                val colors = mapOf(
                    "<dark_blue>" to "dark_blue",
                    "<dark_green>" to "dark_green",
                    "<dark_aqua>" to "dark_aqua",
                    "<dark_purple>" to "dark_purple",
                    "<gold>" to "gold",
                    "<gray>" to "gray",
                    "<dark_gray>" to "dark_gray",
                    "<blue>" to "blue",
                    "<green>" to "green",
                    "<aqua>" to "aqua",
                    "<light_purple>" to "light_purple",
                    "<yellow>" to "yellow",
                    "<white>" to "white"
                )

                // Tags are tried in map order and the first match wins. For example, "<gold>a"
                // maps to "gold", while "<red>b" matches no tag and falls back to white.
                val color = colors.keys.firstOrNull { c.contains(it) } ?: "<white>"

                // The search starts at slot 10, which is the first slot inside the border, so the
                // letters fill the inner area in order.
                setDynamicButton(this, getNextAvailableSlot(10)) { item(c, getMaterial(colors[color] ?: "white")) }
                    .onClick { click -> LetterChangeGUI(click.player, index, rawNickname[index], networkUser).open(click.player) }
            }

            setDynamicButton(this, 3) { changeSolidColorBoolean(networkUser.isSolidColor) }
                .onClick { click ->
                    networkUser.apply {
                        isSolidColor = !isSolidColor
                        // Saves the flag as the string "true" or "false".
                        updateSolidColor(isSolidColor.toString())
                    }
                    // The menu is opened again so the toggle button is drawn from the updated
                    // flag.
                    NicknameChangeGUI(click.player, networkUser).open(click.player)
                }

            setDynamicButton(this, 5) { changeSolidColor() }
                .onClick { click -> SolidColorChangeGUI(click.player, networkUser).open(click.player) }
        }
    }

    private fun item(letter: String, color: Material): ItemStack {
        // Turns the MiniMessage tags into legacy section-sign codes, because ItemBuilder takes a
        // plain string as the name.
        val letterWithColor = LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(letter))
        return ItemBuilder(color, letterWithColor)
            .addLore(Utils.networkTranslation("click.to.change", player))
            .build()
    }

    /**
     * A stone button marks solid mode and an oak button marks the other mode. The label offers a
     * switch to the opposite mode.
     */
    private fun changeSolidColorBoolean(isSolid: Boolean): ItemStack =
        ItemBuilder(
            if (isSolid) Material.STONE_BUTTON else Material.OAK_BUTTON,
            if (!isSolid) Utils.networkTranslation("click.to.change.to.solid", player)
            else Utils.networkTranslation("click.to.change.to.single", player)
        )
            .addLore(Utils.networkTranslation("click.to.change", player))
            .build()

    private fun changeSolidColor(): ItemStack =
        ItemBuilder(
            Material.RED_WOOL,
            Utils.networkTranslation("click.to.change.to.solid", player)
        )
            .addLore(
                Utils.networkTranslation("click.to.change.to.solid.lore", player),
                "&7 ",
                Utils.networkTranslation("click.to.change", player)
            )
            .build()
}
