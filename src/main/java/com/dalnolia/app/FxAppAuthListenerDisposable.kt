/*
 * Wraps a FirebaseAuth state listener as a Compose disposable result, so disposing the effect
 * unregisters that listener.
 */
package com.dalnolia.app

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.auth.FirebaseAuth

class FxAppAuthListenerDisposable(
    private val auth: FirebaseAuth,
    private val listener: FirebaseAuth.AuthStateListener,
): DisposableEffectResult { override fun dispose() { auth.removeAuthStateListener(listener) } }
