/*
 * Broadcast receiver for finished downloads that ignores every broadcast except the completion for
 * its own id. It then queries DownloadManager for that entry and writes the outcome into the
 * shared apkReady and status states.
 */
package com.dalnolia.app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class AppUpdateSectionReceiver(
    private val id: Long?,
    private val context: Context,
    private val apkReady: MutableState<Boolean>,
    private val status: MutableState<String>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
        if (intent == null || intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        val doneId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // A null id means no download is tracked, so every completion is ignored.
        if (id == null || doneId != id) return
        val mgr = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        mgr.query(DownloadManager.Query().setFilterById(id)).use { query ->
            if (query.moveToFirst()) {
                val statusIdx = query.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val reasonIdx = query.getColumnIndex(DownloadManager.COLUMN_REASON)
                // A missing status column gives -1, which is not STATUS_SUCCESSFUL, so that case
                // is handled as a failure.
                val dStatus = if (statusIdx >= 0) query.getInt(statusIdx) else -1
                if (dStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    apkReady.value = true
                    status.value = "Download complete. Tap Install Update."
                } else {
                    // The reason is shown as a raw number, or as -1 when the column is absent.
                    val reason = if (reasonIdx >= 0) query.getInt(reasonIdx) else -1
                    status.value = "Download failed (code $reason). Please try again."
                    apkReady.value = false
                }
            }
        }
    }
}
