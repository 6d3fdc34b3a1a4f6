/*
 * Drives the in-app update check end to end under Robolectric. A test writes an update record to
 * the app_config collection, signs in, opens More, taps Check and inspects what is offered.
 * Downloads go through the shadow DownloadManager: the request id is read from the app's saved
 * preference, and completion is simulated by broadcasting ACTION_DOWNLOAD_COMPLETE. The tests
 * treat the installed version code as 1, since version 1 is reported as up to date while version 2
 * is offered.
 */
package com.dalnolia.app

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Merging keeps any other fields already on the document. The sign-in email is built from both
     * codes, so each combination uses its own account.
     */
    private fun check(versionCode: Int, minSupportedVersionCode: Int = 1) {
        FirebaseFirestore.getInstance().collection("app_config").document("app_update").set(
            mapOf(
                "versionCode" to versionCode, "versionName" to "1.$versionCode", "forceUpdate" to false,
                "apkUrl" to "https://downloads.dalnolia.example/app-$versionCode.apk",
                "minSupportedVersionCode" to minSupportedVersionCode, "releaseNotes" to "Faster charts"
            ),
            SetOptions.merge()
        )
        rule.signIn("update$versionCode-$minSupportedVersionCode@fx.example")
        rule.click("More")
        rule.click("Check", scroll = true)
    }

    /** Downloads the offered update and lets DownloadManager finish it with the given status. */
    private fun download(status: Int) {
        rule.onNodeWithText("Faster charts").assertExists()
        rule.click("Download Update")
        // -1 is the fallback when no download id was saved, and the tap must have stored the id
        // before this read.
        val id = app.getSharedPreferences("app_update", 0).getLong("download_id", -1)
        val request = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id)
        // Every download test offers version 2, so the request must point at the file for that
        // version.
        assertEquals("https://downloads.dalnolia.example/app-2.apk", shadowOf(request).uri.toString())
        // The status set on the shadow request before the broadcast decides which outcome the
        // app's completion handling reports.
        shadowOf(request).status = status
        // Sends the completion broadcast with the same id, so the app's receiver matches it to its
        // own download.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        rule.waitForIdle()
    }

    @Test
    fun newerVersionDownloadsAndOpensTheInstaller() {
        // Version 2 with a minimum of 1 is optional, so Later must be offered.
        check(2)
        rule.onNodeWithText("Later").assertExists()
        download(DownloadManager.STATUS_SUCCESSFUL)
        rule.onNodeWithText("Download complete. Tap Install Update.").assertExists()
        rule.click("Install Update", scroll = true)
        // Install is expected to start a VIEW intent with the APK MIME type, which hands the file
        // to the system package installer.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
    }

    @Test
    fun forcedUpdateHasNoLaterAndAFailedDownloadShowsItsCode() {
        // A minimum supported version above the installed one makes the update forced, so Later
        // must be absent.
        check(2, minSupportedVersionCode = 2)
        rule.onNodeWithText("Later").assertDoesNotExist()
        download(DownloadManager.STATUS_FAILED)
        rule.onNodeWithText("Download failed (code 0). Please try again.").assertExists()
    }

    @Test
    fun sameVersionIsUpToDate() {
        check(1)
        rule.onNodeWithText("You have the latest version.").assertExists()
    }
}
