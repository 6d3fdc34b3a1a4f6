/*
 * Renders the push prompt's confirm button. A click first records that the integration dialog was
 * shown, then requests push permission in a coroutine on the supplied scope, since that call
 * suspends.
 */
package com.dalnolia.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OneSignalPromptButton(
    private val oneSignalScope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                OneSignalManager.markIntegrationDialogShown()
                oneSignalScope.launch { OneSignalManager.requestPushPermission() }
            },
            content = FxDialogTexts.OneSignalConfirm
        )
    }
}
