/*
 * Turns a downward drag that starts within 110 px of the top into a refresh request by setting
 * appRefreshing. dragY and fromTop reset at every drag start, end and cancel.
 */
package com.dalnolia.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectPullToRefresh(
    appRefreshing: MutableState<Boolean>
) {
    var dragY = 0f
    var fromTop = false
    detectDragGestures(
        onDragStart = { p ->
            dragY = 0f
            // Only drags that start near the top edge count as a pull
            fromTop = p.y <= 110f
        },
        onDragEnd = {
            fromTop = false
            dragY = 0f
        },
        onDragCancel = {
            fromTop = false
            dragY = 0f
        },
        onDrag = { change, amount ->
            if (!fromTop || amount.y <= 0f) return@detectDragGestures
            dragY += amount.y
            if (dragY >= 125f && !appRefreshing.value) {
                // E.g. downward moves of 40, 50 and 40 px sum to 130 and trigger a refresh; upward
                // moves are skipped, never subtracted.
                appRefreshing.value = true
                change.consume()
            }
        }
    )
}
