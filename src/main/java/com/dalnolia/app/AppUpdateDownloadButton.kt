/*
 * Button that starts an APK download for the given update through the system DownloadManager and
 * reports progress through shared state. On click it builds the request, enqueues it, keeps the
 * returned id in state and in preferences, then updates the status text and closes the dialog. The
 * kept id is what a later completion broadcast is matched against.
 */
package com.dalnolia.app

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun AppUpdateDownloadButton(
    info: FxUpdateInfo,
    context: Context,
    updatePrefs: SharedPreferences,
    apkReady: MutableState<Boolean>,
    downloadId: MutableState<Long?>,
    status: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    // Keyed on info, context and prefs, so the lambda is rebuilt only when one of these changes;
    // the MutableState holders are read and written at click time.
    val doDownload = remember(info, context, updatePrefs) {
        {
            try {
                val request = DownloadManager.Request(Uri.parse(info.apkUrl))
                    .setTitle("DalnoLia v${info.versionName}")
                    .setDescription("Downloading DalnoLia app update")
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "DalnoLia-${info.versionName}.apk"
                    )
                val mgr = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Cleared first so a ready flag from an earlier download does not stay set while
                // the new one runs.
                apkReady.value = false
                downloadId.value = mgr.enqueue(request)
                // Saved under "download_id" so the id outlives this composition; enqueue returns a
                // plain Long, so the non-null assertion holds here.
                updatePrefs.edit().putLong("download_id", downloadId.value!!).apply()
                status.value = "Downloading update… When complete, tap Install."
                showDialog.value = false
            } catch (e: Exception) {
                status.value = "Could not start download. Please try again."
            }
            // Ending in Unit gives the lambda the () -> Unit type that onClick expects.
            Unit
        }
    }
    TextButton(onClick = doDownload) {
        Text("Download Update", color = Green, fontWeight = FontWeight.Bold)
    }
}
