/*
 * Picks and draws the app's top-level screen from shared Compose state: a welcome or
 * sign-in/sign-up screen while logged out, a web tool screen while a URL is selected, otherwise a
 * profile screen or the main scaffold. Its callbacks only write to the MutableState handles it was
 * given, and Compose redraws from them, so changing page, selectedUrl or isLoggedIn is how
 * navigation happens. Firebase Auth calls handle account creation, login and password reset.
 * Profile saves first write a merged document to Firestore, then update the Auth display name, and
 * local state changes only after both have completed.
 */
package com.dalnolia.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

/**
 * Owns none of its state: every field is a MutableState created by the caller, so the same handles
 * can be shared with other composables such as the bottom bar and content area. Because the class
 * is a composable function type, callers render it by building it and then calling it with ().
 */
internal data class FxAppMainContent(
    private val auth: FirebaseAuth,
    private val isLoggedIn: MutableState<Boolean>,
    private val page: MutableState<String>,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val authError: MutableState<String>,
    private val authBusy: MutableState<Boolean>,
    private val signedInName: MutableState<String>,
    private val selectedTab: MutableState<String>,
    private val selectedUrl: MutableState<String?>,
    private val selectedTitle: MutableState<String?>,
    private val signedInEmail: MutableState<String>,
    private val profilePhone: MutableState<String>,
    private val profileSaving: MutableState<Boolean>,
    private val profileMessage: MutableState<String>,
    private val profileError: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Logged-out users only ever see the welcome screen or the auth screen, whatever the tab
        // or URL state is.
        if (!isLoggedIn.value) {
            if (page.value == "welcome") {
                WelcomeScreen(
                    onLogin = { page.value = "login" },
                    onSignup = { page.value = "signup" }
                )
            } else {
                // The page value "signup" shows sign-up mode, and any other non-welcome value,
                // such as "login", shows login mode.
                AuthScreen(
                    isSignup = page.value == "signup",
                    name = name.value,
                    onNameChange = { name.value = it },
                    email = email.value,
                    onEmailChange = { email.value = it },
                    password = password.value,
                    onPasswordChange = { password.value = it },
                    onBack = {
                        authError.value = ""
                        page.value = "welcome"
                    },
                    onToggleMode = {
                        authError.value = ""
                        page.value = if (page.value == "login") "signup" else "login"
                    },
                    onSubmit = {
                        authError.value = ""
                        authBusy.value = true
                        val cleanEmail = email.value.trim()

                        if (page.value == "signup") {
                            // The email is trimmed but the password is passed exactly as typed,
                            // and the listener clears authBusy before checking the result so both
                            // outcomes unlock the form.
                            auth.createUserWithEmailAndPassword(cleanEmail, password.value)
                                .addOnCompleteListener { task ->
                                    authBusy.value = false

                                    if (task.isSuccessful) {
                                        // The create call takes only an email and a password, so
                                        // the typed name is attached afterwards as the display
                                        // name of the newly signed-in current user.
                                        val profileUpdate = UserProfileChangeRequest.Builder()
                                            .setDisplayName(name.value.trim())
                                            .build()

                                        auth.currentUser?.updateProfile(profileUpdate)
                                            ?.addOnCompleteListener {
                                                // This runs when updateProfile completes, whether it
                                                // succeeded or failed, so a failed name update does
                                                // not keep the user out of the app.
                                                signedInName.value = name.value.trim()
                                                isLoggedIn.value = true
                                                selectedTab.value = "home"
                                                selectedUrl.value = null
                                                page.value = "home"
                                            }
                                            // No user to update: still enter the app.
                                            ?: run {
                                                // This path leaves signedInName unchanged, unlike
                                                // the branch above.
                                                isLoggedIn.value = true
                                                selectedTab.value = "home"
                                                selectedUrl.value = null
                                                page.value = "home"
                                            }
                                    } else {
                                        // The exception's localized message is shown when there is
                                        // one, with a fixed fallback otherwise.
                                        authError.value = task.exception?.localizedMessage ?: "Account creation failed."
                                    }
                                }
                        } else {
                            auth.signInWithEmailAndPassword(cleanEmail, password.value)
                                .addOnCompleteListener { task ->
                                    authBusy.value = false

                                    if (task.isSuccessful) {
                                        // Login sets the same navigation state as sign-up (logged
                                        // in, home tab, no URL) but does not touch signedInName
                                        // here.
                                        isLoggedIn.value = true
                                        selectedTab.value = "home"
                                        selectedUrl.value = null
                                        page.value = "home"
                                    } else {
                                        authError.value = task.exception?.localizedMessage ?: "Login failed."
                                    }
                                }
                        }
                    },
                    onForgotPassword = {
                        authError.value = ""
                        val resetEmail = email.value.trim()

                        if (resetEmail.isBlank()) {
                            // authError also carries status text on this screen, so the
                            // blank-email prompt and the reset result appear where login errors
                            // do.
                            authError.value = "Enter your email address first."
                        } else {
                            // Both the success notice and any failure text go into authError once
                            // the request completes.
                            auth.sendPasswordResetEmail(resetEmail)
                                .addOnCompleteListener { task ->
                                    authError.value = if (task.isSuccessful) {
                                        "Password reset email sent. Check your inbox."
                                    } else {
                                        task.exception?.localizedMessage ?: "Could not send reset email."
                                    }
                                }
                        }
                    },
                    authError = authError.value,
                    authBusy = authBusy.value
                )
            }
        } else if (selectedUrl.value != null) {
            // selectedUrl is checked before page, so an open tool hides both the profile and home
            // screens until onBack sets it to null; the branch condition guarantees the value is
            // non-null here.
            WebToolScreen(
                title = selectedTitle.value,
                url = selectedUrl.value!!,
                onBack = { selectedUrl.value = null }
            )
        } else {
            if (page.value == "profile") {
                // The display name falls back to the typed sign-up name while signedInName is
                // blank, for example after a login that never filled it in.
                ProfileScreen(
                    displayName = signedInName.value.ifBlank { name.value },
                    email = signedInEmail.value,
                    phone = profilePhone.value,
                    isSaving = profileSaving.value,
                    saveMessage = profileMessage.value,
                    errorMessage = profileError.value,
                    onPhoneChange = {
                        profilePhone.value = it
                        profileMessage.value = ""
                        profileError.value = ""
                    },
                    onSave = { displayName, phone ->
                        val currentUser = auth.currentUser

                        if (currentUser == null) {
                            // Nothing is written when no user is signed in, and profileSaving is
                            // left unchanged.
                            profileError.value = "Please log in again to save your profile."
                        } else {
                            // Old messages are cleared before the write starts so the result of a
                            // previous save is not shown during this one.
                            profileSaving.value = true
                            profileMessage.value = ""
                            profileError.value = ""

                            // The email comes from the Auth user, not from the form, and becomes
                            // an empty string if that user has none; updatedAt is filled in by the
                            // Firestore server.
                            val profileData = hashMapOf(
                                "name" to displayName.trim(),
                                "mobileNumber" to phone.trim(),
                                "email" to (currentUser.email ?: ""),
                                "updatedAt" to FieldValue.serverTimestamp()
                            )

                            // The document is keyed by the user's uid, and merge mode keeps any
                            // fields in users/{uid} that this map does not include.
                            FirebaseFirestore.getInstance()
                                .collection("users")
                                .document(currentUser.uid)
                                .set(profileData, SetOptions.merge())
                                .addOnSuccessListener {
                                    // The Auth display name is changed only after the Firestore
                                    // write succeeds, so a failed write leaves both the stored
                                    // name and the local name as they were.
                                    val profileUpdate = UserProfileChangeRequest.Builder()
                                        .setDisplayName(displayName.trim())
                                        .build()

                                    currentUser.updateProfile(profileUpdate)
                                        .addOnCompleteListener {
                                            // This runs when updateProfile completes with either
                                            // result, and profileSaving stays true until this
                                            // point on the success path.
                                            signedInName.value = displayName.trim()
                                            name.value = displayName.trim()
                                            profilePhone.value = phone.trim()
                                            profileSaving.value = false
                                            profileMessage.value = "Profile saved successfully."
                                        }
                                }
                                .addOnFailureListener { error ->
                                    profileSaving.value = false
                                    // On a Firestore failure the local name and phone are left as
                                    // they were, and only the spinner and error change.
                                    profileError.value = error.localizedMessage ?: "Could not save profile."
                                }
                        }
                    },
                    onBack = {
                        page.value = "home"
                        selectedTab.value = "more"
                    },
                    onSignOut = {
                        auth.signOut()
                        page.value = "welcome"
                        selectedTab.value = "home"
                    }
                )
            } else {
                // Both values are remembered inside this branch, so they start again at false and
                // 0 whenever the home scaffold comes back after the profile or web tool screen.
                val loading = remember { mutableStateOf(false) }
                val refreshTick = remember { mutableIntStateOf(0) }

                // Keyed on loading: a refresh sets it true, which starts this effect; it bumps the
                // tick and clears the flag after 1200 ms.
                LaunchedEffect(loading.value) {
                    refreshAppContent(loading, refreshTick)
                }

                // The Scaffold passes the space taken by the top and bottom bars to its content
                // lambda, which forwards it to FxAppPaddingContent so the content is not hidden
                // behind them.
                Scaffold(
                    topBar = {
                        Row(
                            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(start = 16.dp, end = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight 1f lets the title take all the free width, which pushes the
                            // refresh button to the end of the row.
                            Text(stringResource(R.string.app_name), color = Green, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            // The refresh button is built with the same loading state that keys
                            // the LaunchedEffect above, and is then invoked at once with ().
                            RefreshButton(loading)()
                        }
                    },
                    bottomBar = {
                        FxBottomBarContent(
                            selectedTab = selectedTab,
                            page = page,
                            selectedTitle = selectedTitle,
                            selectedUrl = selectedUrl
                        )()
                    },
                    containerColor = PageBg
                ) { padding ->
                    FxAppPaddingContent(
                        selectedTabState = selectedTab,
                        refreshingState = loading,
                        auth = auth,
                        refreshKeyState = refreshTick,
                        signedInNameState = signedInName,
                        nameState = name,
                        signedInEmailState = signedInEmail,
                        pageState = page,
                        selectedTitleState = selectedTitle,
                        selectedUrlState = selectedUrl,
                        padding = padding,
                        onRefreshGesture = { detectPullToRefresh(loading) }
                    )
                }
            }
        }
    }
}
