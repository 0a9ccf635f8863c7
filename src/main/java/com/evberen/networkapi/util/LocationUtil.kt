/*
 * A location counts as safe only at y 1 or above, in an air-type block, with a solid non-liquid
 * block below.
 */
package com.evberen.networkapi.util

import org.bukkit.Location

object LocationUtil {

    fun isSafe(loc: Location?): Boolean {
        if (loc == null) return false
        if (loc.y < 1.0) return false
        // Names ending in AIR cover AIR, CAVE_AIR and VOID_AIR.
        if (!loc.block.type.name.endsWith("AIR")) return false
        if (loc.clone().add(0.0, -1.0, 0.0).block.type.name.endsWith("AIR")) return false
        return !loc.clone().add(0.0, -1.0, 0.0).block.isLiquid
    }
    fun Location.isItSafe(): Boolean {
        return isSafe(this)
    }

}
