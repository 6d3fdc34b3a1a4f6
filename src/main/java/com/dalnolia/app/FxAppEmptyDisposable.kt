/*
 * Compose disposable result whose dispose does nothing when the effect leaves.
 */
package com.dalnolia.app

import androidx.compose.runtime.DisposableEffectResult

class FxAppEmptyDisposable: DisposableEffectResult { override fun dispose() { } }
