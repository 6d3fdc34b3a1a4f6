/*
 * Compose disposable result that removes a Firestore listener registration when the effect is
 * disposed.
 */
package com.dalnolia.app

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class FxAppRegistrationDisposable(
    private val registration: ListenerRegistration,
): DisposableEffectResult { override fun dispose() { registration.remove() } }
