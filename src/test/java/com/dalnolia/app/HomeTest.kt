/*
 * Checks navigation from the signed-in home screen into tools, links, notification switches and
 * the profile. Each test signs in its own email and reads results from the UI and from the SDKs
 * behind it: the WebView's loaded address, OneSignal tags and Firestore fields.
 */
package com.dalnolia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun toolOpensInTheWebToolScreenAndBackReturns() {
        rule.signIn("tools@fx.example")
        rule.click("Trading Tools")
        rule.click("Pip Calculator")
        // Read right after the tap, so the WebView must already have been given the address.
        assertEquals("https://forex-tools.example/pip-calculator", rule.webViewUrl())
        rule.onNodeWithContentDescription("Back").performClick()
        // Back must return to the tools list rather than to home.
        rule.onNodeWithText("Pip Calculator").assertExists()
    }

    @Test
    fun moreOpensLinksAndSwitchesNotificationCategories() {
        rule.signIn("more@fx.example")
        rule.click("More Options", scroll = true)
        rule.click("Forex News", scroll = true)
        assertEquals("https://forex-news.example/", rule.webViewUrl())
        rule.pressBack()
        rule.click("Gold alerts", scroll = true)
        // One tap is expected to turn gold alerts off, so the switch must start on. The app's
        // stored flag and the OneSignal tag must both change, and the tag holds the string false.
        assertFalse(OneSignalManager.isCategoryEnabled(rule.activity, "gold_alerts"))
        assertEquals("false", OneSignal.User.getTags()["gold_alerts"])
    }

    @Test
    fun profileShowsTheCloudPhoneAndSavesNameAndPhone() {
        rule.signIn("pro@fx.example")
        val user = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().currentUser!!.uid)
        // Merged so the seeded phone and plan sit beside the fields the app writes, and plan must
        // still be there after the save.
        user.set(mapOf("mobileNumber" to "+447700900123", "plan" to "gold"), SetOptions.merge())
        rule.click("My Profile")
        // The phone shown on the profile comes from this cloud document, not from sign-in.
        rule.onNodeWithText("+447700900123").assertExists()
        rule.onNodeWithText("Full Name").performTextReplacement("Pro Trader")
        rule.onNodeWithText("Mobile Number").performTextReplacement("+447700900999")
        rule.click("Save Profile")
        rule.onNodeWithText("Profile saved successfully.").assertExists()
        // result throws if the task has not completed, so this relies on the read finishing at
        // once in this test environment.
        val saved = user.get().result
        // The save must write name and mobileNumber, fill email from the account, and leave plan
        // untouched.
        assertEquals(listOf("Pro Trader", "+447700900999", "pro@fx.example", "gold"),
            listOf("name", "mobileNumber", "email", "plan").map { saved.getString(it) })
        rule.onNodeWithContentDescription("Back").performClick()
        // Reopening the profile from home checks that the saved phone is shown again after leaving
        // the screen.
        rule.click("View profile", scroll = true)
        rule.onNodeWithText("+447700900999").assertExists()
        rule.click("Sign Out")
        rule.onNodeWithText("Log In").assertExists()
    }
}
