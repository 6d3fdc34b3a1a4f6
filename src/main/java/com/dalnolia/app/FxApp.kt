package com.dalnolia.app

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch

/**
 * The app shell: owns the screen states, follows the signed-in account, and shows the exit and
 * push dialogs over FxAppMainContent.
 */
@Composable
fun FxApp() {
    val auth = remember { FirebaseAuth.getInstance() }
    val activity = LocalContext.current as? Activity
    val scope = rememberCoroutineScope()

    val isLoggedIn = remember { mutableStateOf(auth.currentUser != null) }
    val page = remember { mutableStateOf("welcome") }
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val authError = remember { mutableStateOf("") }
    val authBusy = remember { mutableStateOf(false) }
    val signedInName = remember { mutableStateOf("") }
    val selectedTab = remember { mutableStateOf("home") }
    val selectedUrl = remember { mutableStateOf<String?>(null) }
    val selectedTitle = remember { mutableStateOf<String?>(null) }
    val signedInEmail = remember { mutableStateOf("") }
    val profilePhone = remember { mutableStateOf("") }
    val profileSaving = remember { mutableStateOf(false) }
    val profileMessage = remember { mutableStateOf("") }
    val profileError = remember { mutableStateOf("") }
    val showExitDialog = remember { mutableStateOf(false) }
    val integrationReady by OneSignalManager.integrationReady.collectAsState()

    DisposableEffect(auth) {
        val listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser
            isLoggedIn.value = user != null
            signedInName.value = user?.displayName ?: ""
            signedInEmail.value = user?.email ?: ""
            scope.launch { if (user != null) loginOneSignal(user) else logoutOneSignal() }
        }
        auth.addAuthStateListener(listener)
        FxAppAuthListenerDisposable(auth, listener)
    }

    val uid = if (isLoggedIn.value) auth.currentUser?.uid else null
    DisposableEffect(uid) {
        if (uid == null) {
            FxAppEmptyDisposable()
        } else {
            val registration = FirebaseFirestore.getInstance()
                .collection("users")
                .document(uid)
                .addSnapshotListener { snapshot, _ ->
                    if (snapshot != null && snapshot.exists()) {
                        profilePhone.value = snapshot.getString("mobileNumber") ?: ""
                        snapshot.getString("name")?.takeIf { it.isNotBlank() }?.let { signedInName.value = it }
                    }
                }
            FxAppRegistrationDisposable(registration)
        }
    }

    BackHandler {
        when {
            isLoggedIn.value && selectedUrl.value != null -> selectedUrl.value = null
            isLoggedIn.value && page.value == "profile" -> {
                page.value = "home"
                selectedTab.value = "more"
            }
            else -> showExitDialog.value = true
        }
    }

    FxAppMainContent(
        auth, isLoggedIn, page, name, email, password, authError, authBusy, signedInName,
        selectedTab, selectedUrl, selectedTitle, signedInEmail, profilePhone, profileSaving,
        profileMessage, profileError
    )()

    if (showExitDialog.value) {
        AlertDialog(
            onDismissRequest = { showExitDialog.value = false },
            confirmButton = { ExitDialogConfirmButton(activity, showExitDialog)() },
            dismissButton = { ExitDialogCancelButton(showExitDialog)() },
            title = { Text("Exit DalnoLia?") },
            text = { Text("Do you want to close the app?") }
        )
    }

    if (integrationReady) {
        AlertDialog(
            onDismissRequest = { OneSignalManager.markIntegrationDialogShown() },
            confirmButton = { OneSignalPromptButton(scope)() },
            dismissButton = {
                TextButton(onClick = { OneSignalManager.markIntegrationDialogShown() }) { Text("Not now", color = Green) }
            },
            title = { Text("Stay informed") },
            text = { Text("Allow notifications for market updates, gold alerts and economic news.") }
        )
    }
}
