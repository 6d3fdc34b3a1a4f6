/*
 * Robolectric test that launches MainActivity, prints its unmerged semantics tree to standard
 * output, and checks that the tagline and the Log In and Sign Up labels are displayed.
 */
package com.dalnolia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start command: runs MainActivity and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsWelcome() {
        // The unmerged tree keeps each text node separate, so the printout shows every label on
        // its own.
        println(rule.onRoot(useUnmergedTree = true).printToString())
        rule.onNodeWithText("Your forex trading companion").assertIsDisplayed()
        rule.onNodeWithText("Log In").assertIsDisplayed()
        rule.onNodeWithText("Sign Up").assertIsDisplayed()
    }
}
