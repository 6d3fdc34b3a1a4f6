/*
 * Holds an open flag plus daily and weekly title pairs, each tied to a zone-aware target time.
 */
package com.dalnolia.app

import java.time.ZonedDateTime

internal data class GlobalMarketState(
    val isOpen: Boolean,
    val dailyTitle: String,
    val dailyCountdownTitle: String,
    val dailyTarget: ZonedDateTime,
    val weeklyTitle: String,
    val weeklyCountdownTitle: String,
    val weeklyTarget: ZonedDateTime,
)
