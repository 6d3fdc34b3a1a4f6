package com.dalnolia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
        rule.mainClock.autoAdvance = false
        for (refresh in listOf(
            { rule.onNodeWithContentDescription("Refresh current tab").performClick() },
            { rule.onNodeWithText("Refresh").performClick() },
        )) {
            refresh()
            rule.mainClock.advanceTimeByFrame()
            rule.onNodeWithText("Auto refreshing page...").assertExists()
            rule.mainClock.advanceTimeBy(1100)
            rule.onNodeWithText("Auto refreshing page...").assertExists()
            rule.mainClock.advanceTimeBy(200)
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
        rule.click("Analysis")
        rule.onNodeWithText("Market Analysis").assertExists()
        assertEquals("https://forex-news.example/category/market-analysis/", rule.webViewUrl())
        rule.pressBack()
        rule.onNodeWithText("Market Analysis").assertDoesNotExist()
    }
}
