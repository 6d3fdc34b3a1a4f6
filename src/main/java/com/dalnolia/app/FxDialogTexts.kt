package com.dalnolia.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * TextButton contents of the app's dialogs.
 */
object FxDialogTexts {
    val ExitCancel: @Composable RowScope.() -> Unit = { Text("Cancel", color = Green) }
    val ExitConfirm: @Composable RowScope.() -> Unit = { Text("Exit", color = Green, fontWeight = FontWeight.Bold) }
    val OneSignalConfirm: @Composable RowScope.() -> Unit = { Text("Allow", color = Green, fontWeight = FontWeight.Bold) }
}
