/*
 * Shows a refresh control bound to appRefreshing. A tap sets the flag, and while the flag is true
 * the button is disabled and shows a spinner instead of the refresh icon. Clearing the flag is
 * left to other code, such as refreshAppContent.
 */
package com.dalnolia.app

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class RefreshButton(
    private val appRefreshing: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // enabled follows the flag, and onClick checks it again, so taps during a refresh change
        // nothing.
        IconButton(
            onClick = { if (!appRefreshing.value) appRefreshing.value = true },
            modifier = Modifier.size(42.dp),
            enabled = !appRefreshing.value
        ) {
            if (appRefreshing.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Green,
                    strokeWidth = 2.3.dp
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = "Refresh current tab",
                    modifier = Modifier.size(23.dp),
                    tint = Green
                )
            }
        }
    }
}
