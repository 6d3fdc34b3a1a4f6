/*
 * Exercises the sign-in flows through the UI: email sign-up, email login, password reset and phone
 * OTP. The @Before hook makes each test start signed out, then fields are found by their label
 * text and filled, and the greeting or error text is checked. The sign-up test also checks that
 * OneSignal's external id follows the Firebase uid on sign-in and is cleared on sign-out.
 */
package com.dalnolia.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.onesignal.OneSignal
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Runs before each test, so a user left signed in by an earlier test cannot skip the welcome
     * screen.
     */
    @Before
    fun signOut() = FirebaseAuth.getInstance().signOut()

    /**
     * Replaces rather than appends, so text left in a field from an earlier step is overwritten.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    @Test
    fun signUpEntersHomeGreetingByNameAndLogsPushIn() {
        rule.click("Sign Up")
        type("Full Name", "Maya Lin")
        type("Email", "maya@fx.example")
        type("Password", "secret1")
        rule.click("Create Account")
        rule.onNodeWithText("Hello, Maya Lin").assertIsDisplayed()
        rule.onNodeWithText("maya@fx.example").assertIsDisplayed()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Polls for up to five seconds because the external id is set some time after the sign-up
        // completes.
        rule.waitUntil(5000) { OneSignal.User.externalId == uid }

        rule.click("More")
        rule.click("Sign Out", scroll = true)
        // After sign-out the external id is expected to be empty, not the old uid.
        rule.waitUntil(5000) { OneSignal.User.externalId.isEmpty() }
        rule.click("Sign Up")
        type("Email", "maya@fx.example")
        type("Password", "secret1")
        rule.click("Create Account")
        // Signing up again with the same email must surface the auth SDK's duplicate-account
        // message.
        rule.onNodeWithText("The email address is already in use by another account.").assertIsDisplayed()
    }

    @Test
    fun loginChecksThePasswordAndTheListenerSetsTheName() {
        val auth = FirebaseAuth.getInstance()
        // The successful login below uses secret1, so this test relies on signIn creating the
        // account with that password.
        rule.signIn("lee@fx.example", "Lee Chen")
        auth.signOut()
        rule.waitForIdle()
        rule.click("Log In")
        // The spaces around the email mean the later login succeeds only if the app trims the
        // input.
        type("Email", " lee@fx.example ")
        type("Password", "wrong-pass")
        rule.click("Log In")
        rule.onNodeWithText("The password is invalid or the user does not have a password.").assertIsDisplayed()
        type("Password", "secret1")
        rule.click("Log In")
        // Nothing typed on this screen holds the name, so the greeting must take it from the
        // account that signIn created.
        rule.onNodeWithText("Hello, Lee Chen").assertIsDisplayed()
    }

    @Test
    fun forgotPasswordNeedsAnEmail() {
        rule.click("Log In")
        rule.click("Forgot password?")
        // With an empty email field the app must show this prompt instead of sending a reset.
        rule.onNodeWithText("Enter your email address first.").assertIsDisplayed()
        type("Email", "nobody@fx.example")
        rule.click("Forgot password?")
        rule.onNodeWithText("There is no user record", substring = true).assertIsDisplayed()
        // Creates the account and signs out, so the reset can be requested for a known user from
        // the login screen.
        rule.signIn("known@fx.example")
        FirebaseAuth.getInstance().signOut()
        rule.waitForIdle()
        type("Email", "known@fx.example")
        rule.click("Forgot password?")
        rule.onNodeWithText("Password reset email sent. Check your inbox.").assertIsDisplayed()
    }

    @Test
    fun phoneSignInChecksTheCode() {
        rule.click("Log In")
        type("Phone number", "+15551234567")
        rule.click("Send OTP", scroll = true)
        // Reads the code from the latest log line under the PhoneAuthProvider tag, taking its
        // final six characters.
        val code = ShadowLog.getLogsForTag("PhoneAuthProvider").last().msg.takeLast(6)
        // Builds a wrong code by adding one, wrapping at a million and zero-padding to six digits:
        // 123456 becomes 123457, and 999999 becomes 000000.
        type("OTP code", "%06d".format((code.toInt() + 1) % 1_000_000))
        rule.click("Verify OTP & Continue", scroll = true)
        rule.onNodeWithText("The verification code is invalid", substring = true).assertIsDisplayed()
        type("OTP code", code)
        rule.click("Verify OTP & Continue", scroll = true)
        // A phone account has no name here, so the greeting is expected to fall back to Fx Trader.
        rule.onNodeWithText("Hello, Fx Trader").assertIsDisplayed()
    }
}
