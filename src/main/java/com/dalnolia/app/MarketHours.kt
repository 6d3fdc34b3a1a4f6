package com.dalnolia.app

import androidx.compose.ui.graphics.Color
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters

/** The four trading sessions, each in the hours of its own zone. */
internal val sessionMarkets = listOf(
    SessionMarket("🇦🇺", "Sydney", "Australia/Sydney", 7, 0, 16, 0, "AUD and NZD pairs, quiet start of the day", Color(0xFF1E88E5), 0.45f),
    SessionMarket("🇯🇵", "Tokyo", "Asia/Tokyo", 9, 0, 18, 0, "JPY pairs and Asian flows", Color(0xFFE53935), 0.6f),
    SessionMarket("🇬🇧", "London", "Europe/London", 8, 0, 17, 0, "Highest volume, EUR and GBP pairs", Color(0xFF0B7A43), 1f),
    SessionMarket("🇺🇸", "New York", "America/New_York", 8, 0, 17, 0, "USD pairs, overlaps London until noon", Color(0xFF8E24AA), 0.9f),
)

/** The clocks the sessions screen shows. */
internal val displayZones = listOf(
    DisplayZone("Australia", "🇦🇺", "Australia/Sydney"),
    DisplayZone("Japan", "🇯🇵", "Asia/Tokyo"),
    DisplayZone("United Kingdom", "🇬🇧", "Europe/London"),
    DisplayZone("United States", "🇺🇸", "America/New_York"),
)

private val NEW_YORK: ZoneId = ZoneId.of("America/New_York")
private val ROLLOVER: LocalTime = LocalTime.of(17, 0)

/** The forex week opens Sunday 17:00 and closes Friday 17:00, New York time. */
internal fun isForexWeekOpen(now: ZonedDateTime): Boolean {
    val ny = now.withZoneSameInstant(NEW_YORK)
    val time = ny.toLocalTime()
    return when (ny.dayOfWeek) {
        DayOfWeek.SATURDAY -> false
        DayOfWeek.SUNDAY -> time >= ROLLOVER
        DayOfWeek.FRIDAY -> time < ROLLOVER
        else -> true
    }
}

/** The next 17:00 New York after now: any day's, or only the given weekday's. */
private fun nextNewYorkFive(now: ZonedDateTime, day: DayOfWeek?): ZonedDateTime {
    val ny = now.withZoneSameInstant(NEW_YORK)
    var target = ny.with(ROLLOVER)
    if (day != null) target = target.with(TemporalAdjusters.nextOrSame(day))
    if (!target.isAfter(ny)) target = target.plusDays(if (day == null) 1 else 7).with(ROLLOVER)
    return target
}

internal fun globalMarketState(now: ZonedDateTime): GlobalMarketState {
    val weekOpen = nextNewYorkFive(now, DayOfWeek.SUNDAY)
    return if (isForexWeekOpen(now)) {
        GlobalMarketState(
            isOpen = true,
            dailyTitle = "Daily Rollover",
            dailyCountdownTitle = "Daily close in",
            dailyTarget = nextNewYorkFive(now, null),
            weeklyTitle = "Weekly Close",
            weeklyCountdownTitle = "Market closes in",
            weeklyTarget = nextNewYorkFive(now, DayOfWeek.FRIDAY),
        )
    } else {
        GlobalMarketState(
            isOpen = false,
            dailyTitle = "Market Closed",
            dailyCountdownTitle = "Market opens in",
            dailyTarget = weekOpen,
            weeklyTitle = "Weekly Open",
            weeklyCountdownTitle = "Week opens in",
            weeklyTarget = weekOpen,
        )
    }
}

/** A session is open within its hours in its own zone, and only while the forex week is open. */
internal fun isSessionOpen(market: SessionMarket, now: ZonedDateTime): Boolean {
    val time = now.withZoneSameInstant(ZoneId.of(market.zone)).toLocalTime()
    return isForexWeekOpen(now) &&
        time >= LocalTime.of(market.openHour, market.openMinute) &&
        time < LocalTime.of(market.closeHour, market.closeMinute)
}

/** When the session next opens (while closed) or closes (while open). */
internal fun nextSessionChange(market: SessionMarket, now: ZonedDateTime): ZonedDateTime {
    val open = isSessionOpen(market, now)
    val local = now.withZoneSameInstant(ZoneId.of(market.zone))
    // The state can change only at the session's own open or close, or at the week's open or close.
    val candidates = (0L..7L).flatMap { days ->
        listOf(
            local.plusDays(days).with(LocalTime.of(market.openHour, market.openMinute)),
            local.plusDays(days).with(LocalTime.of(market.closeHour, market.closeMinute)),
        )
    } + globalMarketState(now).weeklyTarget
    return candidates
        .filter { it.isAfter(now) && isSessionOpen(market, it) != open }
        .minBy { it.toInstant() }
}

internal fun formatCountdown(now: ZonedDateTime, target: ZonedDateTime): String {
    val seconds = Duration.between(now, target).seconds.coerceAtLeast(0)
    val days = seconds / 86_400
    val clock = "%02d:%02d:%02d".format((seconds % 86_400) / 3600, (seconds % 3600) / 60, seconds % 60)
    return if (days > 0) "${days}d $clock" else clock
}
