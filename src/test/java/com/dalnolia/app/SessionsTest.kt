/*
 * Pins the forex week and the per-session rules using fixed local times in chosen zones, then
 * checks that the Sessions tab lists all four markets.
 */
package com.dalnolia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Parses an ISO local date-time and places it in the given zone, New York by default.
     */
    private fun at(text: String, zone: String = "America/New_York") =
        ZonedDateTime.of(java.time.LocalDateTime.parse(text), ZoneId.of(zone))

    /**
     * Compares instants, so the same moment expressed in different zones counts as equal.
     */
    private fun assertSame(expected: ZonedDateTime, actual: ZonedDateTime) =
        assertEquals(expected.toInstant(), actual.toInstant())

    @Test
    fun forexWeekOpensSundayAndClosesFridayAtFiveNewYork() {
        // A Wednesday at noon in New York is open; the day closes at 17:00 and the week closes on
        // Friday at 17:00.
        val midWeek = globalMarketState(at("2026-01-14T12:00"))
        assertTrue(midWeek.isOpen)
        assertSame(at("2026-01-14T17:00"), midWeek.dailyTarget)
        assertSame(at("2026-01-16T17:00"), midWeek.weeklyTarget)
        // One minute before Friday 17:00 is still open. From 17:00 Friday until one minute before
        // Sunday 17:00 the market is closed, and both targets point at Sunday 17:00.
        assertTrue(globalMarketState(at("2026-01-16T16:59")).isOpen)
        for (closed in listOf("2026-01-16T17:00", "2026-01-17T10:00", "2026-01-18T16:59")) {
            val state = globalMarketState(at(closed))
            assertFalse(closed, state.isOpen)
            assertSame(at("2026-01-18T17:00"), state.dailyTarget)
            assertSame(at("2026-01-18T17:00"), state.weeklyTarget)
        }
        // Sunday 17:00 exactly counts as open. The day then ends Monday 17:00 and the week the
        // following Friday at 17:00.
        val sunday = globalMarketState(at("2026-01-18T17:00"))
        assertTrue(sunday.isOpen)
        assertSame(at("2026-01-19T17:00"), sunday.dailyTarget)
        assertSame(at("2026-01-23T17:00"), sunday.weeklyTarget)
    }

    @Test
    fun sessionsFollowTheirOwnZoneAndTheWeek() {
        // Relies on sessionMarkets listing Sydney first and London third.
        val (sydney, _, london) = sessionMarkets
        assertTrue(isSessionOpen(london, at("2026-01-14T09:00", "Europe/London")))
        // At 09:00 London the session is open and its next change is the 17:00 close; at 07:00 it
        // is closed and the next change is the 08:00 open.
        assertSame(at("2026-01-14T17:00", "Europe/London"), nextSessionChange(london, at("2026-01-14T09:00", "Europe/London")))
        assertFalse(isSessionOpen(london, at("2026-01-14T07:00", "Europe/London")))
        assertSame(at("2026-01-14T08:00", "Europe/London"), nextSessionChange(london, at("2026-01-14T07:00", "Europe/London")))
        // Monday 07:00 in Sydney comes before the week opens in New York: Sydney opens with the week.
        val saturday = at("2026-01-17T10:00")
        assertFalse(isSessionOpen(sydney, saturday))
        assertSame(at("2026-01-18T17:00"), nextSessionChange(sydney, saturday))
    }

    @Test
    fun sessionsTabShowsTheFourSessions() {
        rule.signIn("sessions@fx.example")
        rule.click("Sessions")
        // Substring matching is needed because each name is rendered with leading spaces before
        // the flag.
        listOf("🇦🇺 Sydney", "🇯🇵 Tokyo", "🇬🇧 London", "🇺🇸 New York").forEach {
            rule.onNodeWithText(it, substring = true).assertExists()
        }
    }
}
