/*
 * Extensions on the MainActivity Compose rule that sign a user in, click nodes by text, press back
 * and read the WebView's URL. Each action ends in waitForIdle so that posted callbacks and
 * recomposition finish before the caller asserts.
 */
package com.dalnolia.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import org.robolectric.Shadows.shadowOf

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Creates an account in the auth stand-in; FxApp's listener then shows the dashboard. */
fun AppRule.signIn(email: String, name: String = "Ann Trader") {
    val auth = FirebaseAuth.getInstance()
    // The six-character password meets the minimum length that sign-up checks, and the next line
    // needs currentUser to be set as soon as this call returns.
    auth.createUserWithEmailAndPassword(email, "secret1")
    auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
    waitForIdle()
}

fun AppRule.click(text: String, scroll: Boolean = false) {
    val node = onNodeWithText(text)
    if (scroll) node.performScrollTo()
    node.performClick()
    waitForIdle()
}

fun AppRule.pressBack() {
    runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
    waitForIdle()
}

/** The URL that the screen's WebView last loaded. */
fun AppRule.webViewUrl(): String? {
    // This walks depth-first from the decor view and returns the first WebView it finds; when
    // there is none, webViewUrl returns null.
    fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    return find(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
}
