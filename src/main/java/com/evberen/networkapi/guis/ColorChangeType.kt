/*
 * Selects which part of a name ColorChangeGUI edits.
 */
package com.evberen.networkapi.guis

enum class ColorChangeType {
    SYMBOL, GRADIENT, SOLID
}
