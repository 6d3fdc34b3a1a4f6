/*
 * Covers the app shell: the exit confirmation on back, the refresh indicator and how long it
 * shows, and bottom-bar tab switching. Refresh timing is measured by switching the Compose test
 * clock from automatic to manual advance.
 */
package com.dalnolia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun backAsksBeforeExiting() {
        // Back on the start screen opens a confirm dialog; Cancel closes it and keeps the activity
        // running, while Exit finishes it.
        rule.pressBack()
        rule.click("Cancel")
        rule.onNodeWithText("Exit DalnoLia?").assertDoesNotExist()
        assertFalse(rule.activity.isFinishing)
        rule.pressBack()
        rule.click("Exit")
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun refreshShowsProgressUntil1200msHavePassed() {
        rule.signIn("refresh@fx.example")
        // The three ways to start a refresh, a pull-down, the refresh icon and the Refresh button,
        // must each show the same indicator for the same time.
        listOf(
            {
                // A pull from near the top of the tab content.
                val top = rule.onNodeWithText("Hello, Ann Trader").fetchSemanticsNode().boundsInRoot.center.y
                rule.onRoot().performTouchInput { swipeDown(startY = top, endY = top + 300f, durationMillis = 100) }
            },
            { rule.onNodeWithContentDescription("Refresh current tab").performClick() },
            { rule.onNodeWithText("Refresh").performClick() },
        ).forEachIndexed { i, refresh ->
            // The clock runs for the input and stops once the refresh has started.
            rule.mainClock.autoAdvance = true
            refresh()
            rule.waitForIdle()
            // From here on only the time the test advances passes.
            rule.mainClock.autoAdvance = false
            // One frame lets the indicator appear after the refresh starts.
            rule.mainClock.advanceTimeByFrame()
            rule.onNodeWithText("Auto refreshing page...").assertExists("refresh $i")
            // About 1000 ms after the start the indicator is still shown; by 1300 ms it is gone,
            // so it hides somewhere in between.
            rule.mainClock.advanceTimeBy(1000)
            rule.onNodeWithText("Auto refreshing page...").assertExists()
            rule.mainClock.advanceTimeBy(300)
            rule.onNodeWithText("Auto refreshing page...").assertDoesNotExist()
        }
    }

    @Test
    fun bottomBarSwitchesTabsAndAnalysisOpensTheWebPage() {
        rule.signIn("tabs@fx.example")
        rule.click("Tools")
        rule.onNodeWithText("Pip Calculator").assertExists()
        rule.click("Sessions")
        rule.onNodeWithText("World Clocks").assertExists()
        rule.click("More")
        rule.onNodeWithText("Notifications").assertExists()
        rule.click("Home")
        rule.onNodeWithText("Hello, Ann Trader").assertExists()
        // Analysis opens a web page on top of the tabs, so a system back press closes it.
        rule.click("Analysis")
        rule.onNodeWithText("Market Analysis").assertExists()
        assertEquals("https://forex-news.example/category/market-analysis/", rule.webViewUrl())
        rule.pressBack()
        rule.onNodeWithText("Market Analysis").assertDoesNotExist()
    }
}
