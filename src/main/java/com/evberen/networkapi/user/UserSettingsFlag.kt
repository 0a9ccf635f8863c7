/*
 * Lists the per-player settings that can be toggled, each with a name string and description
 * strings; NetworkUser treats any missing flag as true.
 */
package com.evberen.networkapi.user

enum class UserSettingsFlag(val named: String, val description: List<String>) {
    ALLOW_PRIVATE_MESSAGES("allow.private.messages", listOf("allow.private.messages.lore")),
    ALLOW_TELEPORT_REQUESTS("allow.teleport.requests", listOf("allow.teleport.requests.lore")),
    ALLOW_TITLES("allow.titles", listOf("allow.titles.lore")),
    ALLOW_SOUNDS("allow.sounds", listOf("allow.sounds.lore")),
}
