/*
 * Permanent ban record, stamped with its creation time in epoch milliseconds.
 */
package com.evberen.networkapi.punishments

import java.util.UUID

class Ban (
    val banningUser: String,
    val uniqueId: UUID,
    val cause: String,
    val time: Long = System.currentTimeMillis()
)
