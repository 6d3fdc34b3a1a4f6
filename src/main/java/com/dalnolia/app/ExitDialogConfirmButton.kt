/*
 * Renders the exit dialog's confirm button: a click hides the dialog through the shared
 * showExitDialog state, then finishes the host activity if one was supplied.
 */
package com.dalnolia.app

import android.app.Activity
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ExitDialogConfirmButton(
    private val hostActivity: Activity?,
    private val showExitDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showExitDialog.value = false
                hostActivity?.finish()
            },
            content = FxDialogTexts.ExitConfirm
        )
    }
}
