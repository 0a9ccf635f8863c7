package com.evberen.networkapi.punishments

import java.util.UUID

/**
 * The ban ends at time + duration, e.g. 1,000 + 60,000 expires at 61,000.
 */
class TempBan(
    val banningUser: String,
    val uniqueId: UUID,
    val cause: String,
    val duration: Long,
    val time: Long = System.currentTimeMillis()
)
