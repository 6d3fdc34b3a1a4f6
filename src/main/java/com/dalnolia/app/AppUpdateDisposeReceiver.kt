/*
 * Cleanup for a DisposableEffect that unregisters the given download receiver from its context
 * when the effect leaves composition or restarts.
 */
package com.dalnolia.app

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

internal class AppUpdateDisposeReceiver(
    private val context: Context,
    private val receiver: AppUpdateSectionReceiver
) : DisposableEffectResult {
    override fun dispose() {
        // Failures while unregistering are ignored
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }
}
