/*
 * Renders the exit dialog's dismiss button, which only sets the shared showExitDialog flag to
 * false and leaves the activity running.
 */
package com.dalnolia.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ExitDialogCancelButton(
    private val showExitDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = { showExitDialog.value = false },
            content = FxDialogTexts.ExitCancel
        )
    }
}
