/*
 * Builds a 27-slot menu for the user's solidColor value, which is either a single colour name such
 * as "white" or a three-part value "gradient:<first>:<second>". The layout depends on the mode: a
 * gradient gets one button for each end colour, and a single colour gets one button. A toggle
 * switches between the two modes. Switching writes a white default to both the user and storage,
 * then rebuilds this menu. The colour buttons hand off to ColorChangeGUI, which is told which part
 * to edit.
 */
package com.evberen.networkapi.guis

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.fillEmpty
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.getMaterial
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class SolidColorChangeGUI(private val player: Player, private val networkUser: NetworkUser) : GUI() {

    override fun generateInventory(): Inventory {
        return createInventory("Zmiana jednolitego koloru", 27) {
            fillEmpty(Panes.BLACK)
            // Read once when the menu is built. The click handlers below act on this snapshot.
            val solidColor = networkUser.solidColor

            // The toggle sits in the centre slot between the gradient buttons at 11 and 15, or
            // beside the single colour button at 14.
            setDynamicButton(this, if (solidColor.contains("gradient")) 13 else 12) { setChangeTypeItem(solidColor, player) }
                .onClick { click ->
                    if (solidColor.contains("gradient")) {
                        networkUser.apply {
                            this.solidColor = "white"
                            // Both branches set the solid flag to "true", so switching modes also
                            // turns solid colouring on.
                            updateSolidColor("true")
                            updateColor("white")
                        }
                    } else {
                        networkUser.apply {
                            // A new gradient starts with white at both ends, so the later split
                            // always gives three parts.
                            this.solidColor = "gradient:white:white"
                            updateSolidColor("true")
                            updateColor("gradient:white:white")
                        }
                    }
                    SolidColorChangeGUI(click.player, networkUser).open(click.player)
                }

            if (solidColor.contains("gradient")) {
                // For example, "gradient:white:gold" splits into ["gradient", "white", "gold"].
                // Indices 1 and 2 hold the two end colours.
                val parts = networkUser.solidColor.split(":")

                setDynamicButton(this, 11) { changeFirstPart(parts[1], player) }
                    .onClick { click -> ColorChangeGUI(click.player, networkUser, ColorChangeType.GRADIENT, 0, "", 1).open(click.player) }

                setDynamicButton(this, 15) { changeSecondPart(parts[2], player) }
                    .onClick { click -> ColorChangeGUI(click.player, networkUser, ColorChangeType.GRADIENT, 0, "", 2).open(click.player) }
            } else {
                val color = networkUser.solidColor
                setDynamicButton(this, 14) { changeNormalColor(color, player) }
                    .onClick { click -> ColorChangeGUI(click.player, networkUser, ColorChangeType.SOLID).open(click.player) }
            }
        }
    }

    companion object {
        /**
         * These builders take a colour name and use getMaterial to turn it into the icon material.
         */
        fun changeFirstPart(color: String, player: Player): ItemStack = ItemBuilder(
            getMaterial(color),
            Utils.networkTranslation("click.to.change.first.part.of.gradient", player)
        )
            .addLore(Utils.networkTranslation("click.to.change", player))
            .build()

        fun changeSecondPart(color: String, player: Player): ItemStack = ItemBuilder(
            getMaterial(color),
            Utils.networkTranslation("click.to.change.second.part.of.gradient", player)
        )
            .addLore(Utils.networkTranslation("click.to.change", player))
            .build()

        fun changeNormalColor(color: String, player: Player): ItemStack = ItemBuilder(
            getMaterial(color),
            Utils.networkTranslation("click.to.change.basic.color", player)
        )
            .addLore(Utils.networkTranslation("click.to.change", player))
            .build()
    }

    /**
     * Concrete marks gradient mode and terracotta marks single-colour mode. Only in gradient mode
     * does the lore add a warning line about switching back.
     */
    private fun setChangeTypeItem(solidColor: String, player: Player): ItemStack =
        ItemBuilder(
            if (solidColor.contains("gradient")) Material.CYAN_CONCRETE else Material.CYAN_TERRACOTTA,
            if (solidColor.contains("gradient"))
                Utils.networkTranslation("click.to.change.to.solid", player)
            else
                Utils.networkTranslation("click.to.change.to.gradient", player)
        )
            .lore(
                if (solidColor.contains("gradient"))
                    listOf(
                        Utils.networkTranslation("click.to.change.to.solid", player),
                        Utils.networkTranslation("click.to.change.to.solid.warning", player)
                    )
                else
                    listOf(
                        Utils.networkTranslation("click.to.change", player)
                    )
            )
            .build()
}
