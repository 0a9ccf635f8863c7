/*
 * Mute record whose expiry is time plus duration, both in milliseconds.
 */
package com.evberen.networkapi.punishments

import java.util.UUID

class Mute(
    val admin: String,
    val uniqueId: UUID,
    val cause: String,
    val duration: Long,
    val time: Long = System.currentTimeMillis()
)
