/*
 * Shows the signed-out landing screen: the app name, a tagline and two full-width buttons that
 * hand control to the caller. It keeps no state, so the screen that follows depends entirely on
 * onLogin and onSignup.
 */
package com.dalnolia.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun WelcomeScreen(onLogin: () -> Unit, onSignup: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(PageBg).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Read from string resources rather than typed here, so it follows the resource file and
        // its translations.
        Text(stringResource(R.string.app_name), color = Green, fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Text("Your forex trading companion", color = MutedText, fontSize = 15.sp)
        Spacer(Modifier.height(32.dp))
        // The filled button marks login as the main action, and sign up is the outlined secondary
        // one.
        Button(
            onClick = onLogin,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Green)
        ) { Text("Log In") }
        OutlinedButton(onClick = onSignup, modifier = Modifier.fillMaxWidth()) {
            Text("Sign Up", color = Green)
        }
    }
}
