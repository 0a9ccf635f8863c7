/*
 * Shows a 27-slot editor for one letter of a NetworkUser's nameChar. Slot 12 toggles bold on the
 * stored MiniMessage string, and slot 14 opens ColorChangeGUI in SYMBOL mode for the same index
 * and rawLetter. After a bold change it opens a fresh LetterChangeGUI, so the toggle is redrawn
 * from the new stored value.
 */
package com.evberen.networkapi.guis

import com.github.supergluelib.foundation.remove
import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.util.Utils
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class LetterChangeGUI(private val player: Player, private val index: Int, private val rawLetter: String, private val networkUser: NetworkUser) : GUI() {

    override fun generateInventory(): Inventory {
        return createInventory(Utils.networkTranslation("editing.letter", player, rawLetter, index.toString()), 27) {
            // Read once when the inventory is built. The click handlers below use this copy, which
            // is why each change reopens the GUI instead of editing in place.
            val letterWithColor = networkUser.nameChar[index]
            if (letterWithColor.contains("<bold>")) {
                setDynamicButton(this, 12) {
                    makeNormal(player)
                }.onClick {
                    // Both the opening and closing bold tags are passed to remove, then the result
                    // is stored and persisted under the index as text.
                    val newLetter = letterWithColor.remove("<bold>").remove("</bold>")
                    networkUser.nameChar[index] = newLetter
                    networkUser.updateNameChar(index.toString(), newLetter)
                    LetterChangeGUI(this.player, index, rawLetter, networkUser).open(this.player)
                }
            } else {
                setDynamicButton(this, 12) {
                    makeBold(player)
                }.onClick {
                    // Wraps the whole stored string, so "<gold>A</gold>" becomes
                    // "<bold><gold>A</gold></bold>", the form ColorChangeGUI checks for with
                    // "<bold>".
                    val newLetter = "<bold>${letterWithColor}</bold>"
                    networkUser.nameChar[index] = newLetter
                    networkUser.updateNameChar(index.toString(), newLetter)
                    LetterChangeGUI(this.player, index, rawLetter, networkUser).open(this.player)
                }
            }

            setDynamicButton(this, 14) {
                changeColor(player)
            }.onClick {
                // gradientPart is left at its default, which SYMBOL mode only passes on when it
                // reopens itself.
                ColorChangeGUI(this.player, networkUser, ColorChangeType.SYMBOL, index, rawLetter).open(this.player)
            }

        }
    }

    companion object {
        /**
         * Button items use text from translation keys, and makeBold and makeNormal share the bow
         * material.
         */
        fun changeColor(player: Player) : ItemStack {
            return ItemBuilder(Material.PINK_WOOL, Utils.networkTranslation("color.change.item", player))
                .addLore(Utils.networkTranslation("color.change.item.lore", player))
                .build()
        }

        fun makeBold(player: Player) : ItemStack {
            return ItemBuilder(Material.BOW, Utils.networkTranslation("bold.change.item", player))
                .addLore(Utils.networkTranslation("bold.change.item.lore", player))
                .build()
        }

        fun makeNormal(player: Player) : ItemStack {
            return ItemBuilder(Material.BOW, Utils.networkTranslation("normal.change.item", player))
                .addLore(Utils.networkTranslation("normal.change.item.lore", player))
                .build()
        }
    }

}
