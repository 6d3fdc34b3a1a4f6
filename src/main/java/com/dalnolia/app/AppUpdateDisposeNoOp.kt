/*
 * Dispose result that does nothing, for effects with no cleanup to run.
 */
package com.dalnolia.app

import androidx.compose.runtime.DisposableEffectResult

internal class AppUpdateDisposeNoOp : DisposableEffectResult {
    override fun dispose() {}
}
