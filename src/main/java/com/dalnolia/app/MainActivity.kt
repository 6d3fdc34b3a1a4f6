/*
 * Hosts the Compose UI, rendering FxApp inside FxTheme after OneSignalManager is initialized.
 */
package com.dalnolia.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes applicationContext, not this activity, so the manager receives no activity
        // reference.
        OneSignalManager.initialize(applicationContext)

        setContent {
            FxTheme {
                FxApp()
            }
        }
    }
}
