/*
 * Registers as a Bukkit listener but declares no event handlers.
 */
package com.evberen.networkapi.events

import org.bukkit.event.Listener

class MythicMobSpawnListener : Listener
