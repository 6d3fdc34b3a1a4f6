/*
 * Shows a small spinner or a bold "Check" label inside a row, depending on the shared checking
 * flag. Because it reads checking.value during composition, flipping that state recomposes the
 * label.
 */
package com.dalnolia.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AppUpdateCheckLabel(checking: MutableState<Boolean>) {
    // While true, the 18 dp spinner takes the place of the text.
    if (checking.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Green,
            strokeWidth = 2.dp
        )
    } else {
        Text("Check", color = Green, fontWeight = FontWeight.Bold)
    }
}
