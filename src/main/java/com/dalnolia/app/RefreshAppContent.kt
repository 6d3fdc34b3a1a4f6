/*
 * Performs a requested refresh: when appRefreshing is set, it bumps appRefreshKey, waits 1200 ms,
 * then clears the flag.
 */
package com.dalnolia.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun refreshAppContent(
    appRefreshing: MutableState<Boolean>,
    appRefreshKey: MutableIntState
) {
    if (!appRefreshing.value) return

    appRefreshKey.intValue = appRefreshKey.intValue + 1
    // The delay keeps the flag set for 1.2 s, and the refresh button's spinner visible for that
    // time.
    delay(1200)
    appRefreshing.value = false
}
