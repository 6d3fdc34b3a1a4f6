package com.dalnolia.app

import androidx.compose.runtime.DisposableEffectResult

private class AppUpdateDisposeNoOp : DisposableEffectResult {
    override fun dispose() {}
}
