/*
 * Label for the phone sign-in button: a white 20 dp spinner while phoneBusy is true, otherwise
 * text chosen by verificationId. Both values are state reads, so a change to either one recomposes
 * the label.
 */
package com.dalnolia.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AuthScreenButtonLabel(
    phoneBusy: MutableState<Boolean>,
    verificationId: MutableState<String?>
) {
    if (phoneBusy.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        // A null verificationId means no code has been sent yet, so the button offers to send one;
        // once it is set, the button verifies.
        Text(
            if (verificationId.value == null) "Send OTP"
            else "Verify OTP & Continue"
        )
    }
}
