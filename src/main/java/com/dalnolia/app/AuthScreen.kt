package com.dalnolia.app

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

/**
 * Email sign-up or login, and phone sign-in with a one-time code. A successful phone sign-in
 * enters the app through FxApp's auth-state listener.
 */
@Composable
fun AuthScreen(
    isSignup: Boolean,
    name: String,
    onNameChange: (String) -> Unit,
    email: String,
    onEmailChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    onBack: () -> Unit,
    onToggleMode: () -> Unit,
    onSubmit: () -> Unit,
    onForgotPassword: () -> Unit,
    authError: String,
    authBusy: Boolean,
) {
    val activity = LocalContext.current as Activity
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val verificationId = remember { mutableStateOf<String?>(null) }
    val phoneBusy = remember { mutableStateOf(false) }
    val phoneError = remember { mutableStateOf("") }

    val signInWithPhone = { credential: PhoneAuthCredential ->
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener { task ->
            phoneBusy.value = false
            if (!task.isSuccessful) {
                phoneError.value = task.exception?.localizedMessage ?: "Phone sign-in failed."
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(PageBg).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Green)
        }
        Text(
            if (isSignup) "Create your account" else "Welcome back",
            color = Green,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold
        )
        if (isSignup) {
            OutlinedTextField(name, onNameChange, label = { Text("Full Name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        }
        OutlinedTextField(
            email, onEmailChange,
            label = { Text("Email") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            password, onPasswordChange,
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        if (authError.isNotBlank()) {
            Text(authError, color = ErrorRed, fontSize = 13.sp)
        }
        FxBusyButton(if (isSignup) "Create Account" else "Log In", authBusy, onSubmit)
        if (!isSignup) {
            TextButton(onClick = onForgotPassword) { Text("Forgot password?", color = Green) }
        }
        TextButton(onClick = onToggleMode) {
            Text(
                if (isSignup) "Already have an account? Log in" else "New here? Create an account",
                color = Green
            )
        }

        HorizontalDivider()
        Text("Or continue with your phone", fontWeight = FontWeight.Bold)
        OutlinedTextField(
            phone.value, { phone.value = it },
            label = { Text("Phone number") },
            singleLine = true,
            enabled = verificationId.value == null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.fillMaxWidth()
        )
        if (verificationId.value != null) {
            OutlinedTextField(
                code.value, { code.value = it },
                label = { Text("OTP code") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth()
            )
        }
        if (phoneError.value.isNotBlank()) {
            Text(phoneError.value, color = ErrorRed, fontSize = 13.sp)
        }
        Button(
            onClick = {
                phoneError.value = ""
                phoneBusy.value = true
                val id = verificationId.value
                if (id != null) {
                    signInWithPhone(PhoneAuthProvider.getCredential(id, code.value.trim()))
                } else {
                    val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                        .setPhoneNumber(phone.value.trim())
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(activity)
                        .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                                signInWithPhone(credential)
                            }

                            override fun onVerificationFailed(e: FirebaseException) {
                                phoneBusy.value = false
                                phoneError.value = e.localizedMessage ?: "Could not send OTP."
                            }

                            override fun onCodeSent(
                                sentVerificationId: String,
                                token: PhoneAuthProvider.ForceResendingToken
                            ) {
                                phoneBusy.value = false
                                verificationId.value = sentVerificationId
                            }
                        })
                        .build()
                    PhoneAuthProvider.verifyPhoneNumber(options)
                }
            },
            enabled = !phoneBusy.value,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Green)
        ) {
            AuthScreenButtonLabel(phoneBusy, verificationId)
        }
    }
}

/** A full-width green button that shows a spinner in place of its text while busy. */
@Composable
internal fun FxBusyButton(text: String, busy: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = !busy,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = Green)
    ) {
        if (busy) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text)
        }
    }
}
