/*
 * Builds a 36-slot colour picker for a NetworkUser's name in one of three modes: one letter of
 * nameChar, the whole nickname as one colour, or one half of a two-colour gradient.
 * generateInventory draws a black border. Then the process method for the mode walks colors in map
 * order and asks getNextAvailableSlot from slot 10 for one button per colour. The button for the
 * colour already stored has no click action. Every other button writes the new value into
 * networkUser, calls its update method and then opens a new ColorChangeGUI with the same
 * arguments, so all buttons are redrawn from the changed state. The companion functions build the
 * button items.
 */
package com.evberen.networkapi.guis

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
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

class ColorChangeGUI(
    private val player: Player,
    private val networkUser: NetworkUser,
    private val colorChangeType: ColorChangeType,
    private val index: Int = 0,
    private val rawLetter: String = "",
    private val gradientPart: Int = 0,
) : GUI() {

    /**
     * Keys are the MiniMessage tags searched for in a stored letter. Values are the names written
     * back, compared with a stored solid colour or gradient half, and passed to getMaterial and
     * translateColor. mapOf keeps insertion order, so this order is also the button order.
     */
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

    /**
     * The title key and its argument depend on the mode: the gradient title gets gradientPart and
     * the letter title gets rawLetter. Only one of the three ifs below runs, because
     * colorChangeType holds a single value.
     */
    override fun generateInventory(): Inventory {
        return createInventory(
            when (colorChangeType) {
                ColorChangeType.GRADIENT -> Utils.networkTranslation("gradient.change", player, gradientPart.toString())
                ColorChangeType.SOLID -> Utils.networkTranslation("solid.change", player)
                ColorChangeType.SYMBOL -> Utils.networkTranslation("color.change", player, rawLetter)
            }, 36) {

            setBorder(Panes.BLACK)

            if (colorChangeType == ColorChangeType.SYMBOL) {
                processSingleLetter(this)
            }

            if (colorChangeType == ColorChangeType.SOLID) {
                processNicknameSolid(this)
            }

            if (colorChangeType == ColorChangeType.GRADIENT) {
                processNicknameGradient(this)
            }
        }
    }

    /**
     * gradientPart picks which half is edited: 1 means the first colour, and any other value means
     * the second in the write below. solidColor must split into at least three parts, or the
     * indexing throws.
     */
    private fun processNicknameGradient(inv: Inventory) {
        val nicknameColor = networkUser.solidColor
        // A gradient is stored as "gradient:<first>:<second>"
        val colorsOfNickname = nicknameColor.split(":")
        // Index 0 is the word gradient, so part 1 reads the first colour and part 2 the second.
        // For example, "gradient:gold:aqua" with part 2 gives "aqua".
        val colorOfNickname = colorsOfNickname[gradientPart]

        colors.forEach { (_, color) ->
            if (colorOfNickname == color) {
                this.setDynamicButton(inv, inv.getNextAvailableSlot(10)) {
                    alreadyThisColorForGradient(player, color, networkUser, networkUser.solidColor.contains("bold"), gradientPart)
                }
            } else {
                this.setDynamicButton(inv, inv.getNextAvailableSlot(10)) {
                    changeColorItemForGradient(player, color, networkUser, networkUser.solidColor.contains("bold"), gradientPart)
                }.onClick {
                    // Only the edited half is replaced. For example, with stored
                    // "gradient:gold:aqua", clicking blue with part 1 stores "gradient:blue:aqua",
                    // and with part 2 it stores "gradient:gold:blue".
                    val newSolidColor = if (gradientPart == 1) "gradient:${color}:${colorsOfNickname[2]}" else "gradient:${colorsOfNickname[1]}:${color}"
                    networkUser.solidColor = newSolidColor
                    networkUser.updateColor(newSolidColor)
                    networkUser.isSolidColor = true
                    networkUser.updateSolidColor("true")
                    // Reopening with the same arguments rebuilds every button from the updated
                    // networkUser, so the clicked colour becomes the button without an action.
                    ColorChangeGUI(this.player, networkUser, colorChangeType, index, rawLetter, gradientPart).open(this.player)
                }
            }
        }
    }

    /**
     * The whole stored solidColor is compared with each plain name, so a stored gradient string
     * matches no name and all thirteen buttons are clickable.
     */
    private fun processNicknameSolid(inv: Inventory) {
        val nicknameColor = networkUser.solidColor

        colors.forEach { (_, color) ->
            if (nicknameColor == color) {
                this.setDynamicButton(inv, inv.getNextAvailableSlot(10)) {
                    alreadyThisColorForNickname(player, color, networkUser.name, nicknameColor.contains("<bold>"))
                }
            } else {
                this.setDynamicButton(inv, inv.getNextAvailableSlot(10)) {
                    // Previews for the other colours are built with isBold false.
                    changeColorItemForNickname(player, color, networkUser.name, false)
                }.onClick {
                    // The plain colour name replaces whatever was stored, including a gradient
                    // string.
                    networkUser.solidColor = color
                    networkUser.updateColor(color)
                    networkUser.isSolidColor = true
                    networkUser.updateSolidColor("true")
                    ColorChangeGUI(this.player, networkUser, colorChangeType, index, rawLetter, gradientPart).open(this.player)
                }
            }
        }
    }

    /**
     * Reads the MiniMessage string stored at nameChar[index], so index must be within nameChar's
     * range.
     */
    private fun processSingleLetter(inv: Inventory) {
        val letterWithColor = networkUser.nameChar[index]

        colors.forEach { (colorWith, color) ->
            if (letterWithColor.contains(colorWith)) {
                this.setDynamicButton(inv, inv.getNextAvailableSlot(10)) {
                    alreadyThisColor(player, color, rawLetter, letterWithColor.contains("<bold>"))
                }
            } else {
                this.setDynamicButton(inv, inv.getNextAvailableSlot(10)) {
                    changeColorItem(player, color, rawLetter, letterWithColor.contains("<bold>"))
                }.onClick {
                    // The letter is rebuilt from rawLetter and only bold is kept. A bold A set to
                    // gold becomes "<bold><gold>A</gold></bold>", and any other tags in the old
                    // string are dropped.
                    val newLetter = "${if (letterWithColor.contains("<bold>")) "<bold>" else ""}<$color>${rawLetter}</$color>${if (letterWithColor.contains("<bold>")) "</bold>" else ""}"
                    // The list entry and the persisted value get the same string, with the index
                    // passed as text.
                    networkUser.nameChar[index] = newLetter
                    networkUser.updateNameChar(index.toString(), newLetter)
                    ColorChangeGUI(this.player, networkUser, colorChangeType, index, rawLetter, gradientPart).open(this.player)
                }
            }
        }
    }

    companion object {
        /**
         * changeColorItem and alreadyThisColor differ only in their lore key. The item name is the
         * & code from translateColor, with &l first when bold, followed by the letter.
         */
        fun changeColorItem(player: Player, color: String, rawLetter: String, isBold: Boolean): ItemStack {
            val material = getMaterial(color)
            return ItemBuilder(material, if (isBold) "&l${translateColor(color)}${rawLetter}" else "${translateColor(color)}${rawLetter}")
                .addLore(Utils.networkTranslation("click.to.change", player))
                .build()
        }

        fun alreadyThisColor(player: Player, color: String, rawLetter: String, isBold: Boolean): ItemStack {
            val material = getMaterial(color)
            return ItemBuilder(material, if (isBold) "&l${translateColor(color)}${rawLetter}" else "${translateColor(color)}${rawLetter}")
                .addLore(Utils.networkTranslation("color.already.set", player))
                .build()
        }

        fun changeColorItemForNickname(player: Player, color: String, rawNick: String, isBold: Boolean) : ItemStack {
            val material = getMaterial(color)
            return ItemBuilder(material, if (isBold) "&l${translateColor(color)}${rawNick}" else "${translateColor(color)}${rawNick}")
                .addLore(Utils.networkTranslation("click.to.change", player))
                .build()
        }

        fun alreadyThisColorForNickname(player: Player, color: String, rawNick: String, isBold: Boolean) : ItemStack {
            val material = getMaterial(color)
            return ItemBuilder(material, if (isBold) "&l${translateColor(color)}${rawNick}" else "${translateColor(color)}${rawNick}")
                .addLore(Utils.networkTranslation("color.already.set", player))
                .build()
        }

        /**
         * Previews the whole nickname with the candidate colour in the edited half, using the same
         * gradientPart rule and solidColor format as processNicknameGradient.
         */
        fun changeColorItemForGradient(player: Player, color: String, networkUser: NetworkUser, isBold: Boolean, gradientPart: Int) : ItemStack {
            val material = getMaterial(color)
            val solidColor = networkUser.solidColor
            val colors = solidColor.split(":")
            val nicknameAfterChange = if (gradientPart == 1)
                "${if (isBold) "<bold>" else ""}<gradient:${color}:${colors[2]}>${networkUser.name}</gradient>${if (isBold) "</bold>" else ""}"
            else
                "${if (isBold) "<bold>" else ""}<gradient:${colors[1]}:${color}>${networkUser.name}</gradient>${if (isBold) "</bold>" else ""}"

            // The MiniMessage gradient is parsed and written back as section-sign legacy text,
            // which becomes the item name.
            val serialized = LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(nicknameAfterChange))
            return ItemBuilder(material, serialized)
                .addLore(Utils.networkTranslation("click.to.change", player))
                .build()
        }

        /**
         * Same as changeColorItemForGradient except for the color.already.set lore.
         */
        fun alreadyThisColorForGradient(player: Player, color: String, networkUser: NetworkUser, isBold: Boolean, gradientPart: Int) : ItemStack {
            val material = getMaterial(color)
            val solidColor = networkUser.solidColor
            val colors = solidColor.split(":")
            val nicknameAfterChange = if (gradientPart == 1)
                "${if (isBold) "<bold>" else ""}<gradient:${color}:${colors[2]}>${networkUser.name}</gradient>${if (isBold) "</bold>" else ""}"
            else
                "${if (isBold) "<bold>" else ""}<gradient:${colors[1]}:${color}>${networkUser.name}</gradient>${if (isBold) "</bold>" else ""}"

            val serialized = LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(nicknameAfterChange))
            return ItemBuilder(material, serialized)
                .addLore(Utils.networkTranslation("color.already.set", player))
                .build()
        }

        /**
         * Maps each name in colors to its legacy & colour code, and any other string falls back to
         * &f, the white code.
         */
        private fun translateColor(color: String) : String = when (color) {
            "dark_blue" -> "&1"
            "dark_green" -> "&2"
            "dark_aqua" -> "&3"
            "dark_purple" -> "&5"
            "gold" -> "&6"
            "gray" -> "&7"
            "dark_gray" -> "&8"
            "blue" -> "&9"
            "green" -> "&a"
            "aqua" -> "&b"
            "light_purple" -> "&d"
            "yellow" -> "&e"
            "white" -> "&f"
            else -> "&f"
        }
    }

}
