/*
 * Suspends while OneSignalManager.logout runs; it takes no user argument.
 */
package com.dalnolia.app

suspend fun logoutOneSignal() {
    OneSignalManager.logout()
}
