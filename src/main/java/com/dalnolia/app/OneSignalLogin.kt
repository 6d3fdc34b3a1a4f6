/*
 * Passes the Firebase user's uid to OneSignalManager.login, suspending until it returns.
 */
package com.dalnolia.app

import com.google.firebase.auth.FirebaseUser

suspend fun loginOneSignal(firebaseUser: FirebaseUser) {
    OneSignalManager.login(firebaseUser.uid)
}
