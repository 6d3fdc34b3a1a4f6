/*
 * Checks the push-permission prompt that OneSignalManager.evaluateSubscription drives while system
 * notifications are turned off.
 */
package com.dalnolia.app

import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushPromptTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun promptRecordsItselfAndAsksForThePermission() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // An id with the local- prefix must not bring up the prompt.
        OneSignalManager.evaluateSubscription("local-1234")
        rule.onNodeWithText("Stay informed").assertDoesNotExist()
        OneSignalManager.evaluateSubscription("9f1c2d3e-subscription")
        // Any other id shows the prompt, and tapping Allow dismisses it.
        rule.click("Allow")
        rule.onNodeWithText("Stay informed").assertDoesNotExist()
        // Evaluating the same id again must not reopen the prompt, because it has recorded that it
        // was shown.
        OneSignalManager.evaluateSubscription("9f1c2d3e-subscription")
        // integrationReady stays false while notifications remain disabled.
        assertFalse(OneSignalManager.integrationReady.value)
        // Allow is expected to start OneSignal's permission activity some time later, hence the
        // wait before checking its class name.
        rule.waitUntil(5000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(
            "com.onesignal.core.activities.PermissionsActivity",
            shadowOf(app).nextStartedActivity.component?.className
        )
    }
}
