/*
 * Renders a stateless profile form in which only the name is edited locally, while the phone and
 * all status text come from the caller. Saving hands both values back through onSave. The caller
 * owns isSaving, saveMessage and errorMessage, so it must update them after onSave for the busy
 * state or the messages to change, and this screen never clears them.
 */
package com.dalnolia.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ProfileScreen(
    displayName: String,
    email: String,
    phone: String,
    isSaving: Boolean,
    saveMessage: String,
    errorMessage: String,
    onPhoneChange: (String) -> Unit,
    onSave: (String, String) -> Unit,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
) {
    // Keyed on displayName, so a new name from the caller throws away any local edit and reseeds
    // the field. While the key stays the same, typed text survives recomposition. Plain remember
    // does not keep the edit when the activity is recreated.
    val nameField = remember(displayName) { mutableStateOf(displayName) }

    Column(
        modifier = Modifier.fillMaxSize().background(PageBg).statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Green)
        }
        Text("My Profile", color = Green, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            nameField.value, { nameField.value = it },
            label = { Text("Full Name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // A blank or whitespace-only email is shown as a dash instead of an empty label.
        Text("Email: ${email.ifBlank { "-" }}")
        // Unlike the name, the phone is fully controlled by the caller, so typing shows no change
        // unless onPhoneChange feeds the new text back into phone.
        OutlinedTextField(
            phone, onPhoneChange,
            label = { Text("Mobile Number") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.fillMaxWidth()
        )
        // Each message is shown whenever it is non-blank, and nothing here makes them exclusive,
        // so both can appear at once.
        if (saveMessage.isNotBlank()) Text(saveMessage, color = Green)
        if (errorMessage.isNotBlank()) Text(errorMessage, color = ErrorRed)
        // Sends the edited local name rather than displayName, together with the phone as the
        // caller last passed it.
        FxBusyButton("Save Profile", isSaving) { onSave(nameField.value, phone) }
        OutlinedButton(onClick = onSignOut, modifier = Modifier.fillMaxWidth()) {
            Text("Sign Out", color = ErrorRed)
        }
    }
}
