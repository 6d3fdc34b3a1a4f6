// Stand-in for Firebase Authentication, which the package registry here does not serve. Accounts
// live in this process's memory; the sign-up, sign-in, reset and phone-code rules are checked for
// real, and the phone code is written to the log where the SMS would carry it.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private class Account(val user: FirebaseUser, val password: String)

    private val accounts = mutableMapOf<String, Account>()
    private val phoneUsers = mutableMapOf<String, FirebaseUser>()
    private val listeners = mutableListOf<AuthStateListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val error = when {
            !EMAIL.matches(email) -> "The email address is badly formatted."
            email.lowercase() in accounts -> "The email address is already in use by another account."
            password.length < 6 -> "The given password is invalid. [ Password should be at least 6 characters ]"
            else -> null
        }
        // Failures are plain FirebaseException here, unlike the Firebase SDK, which raises
        // FirebaseAuthException subclasses such as FirebaseAuthUserCollisionException.
        if (error != null) return Tasks.forException(FirebaseException(error))
        val user = FirebaseUser(UUID.randomUUID().toString(), email, null)
        accounts[email.lowercase()] = Account(user, password)
        return signIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(FirebaseException(NO_USER))
        if (account.password != password) {
            return Tasks.forException(FirebaseException("The password is invalid or the user does not have a password."))
        }
        return signIn(account.user)
    }

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val phone = PhoneAuthProvider.verifiedPhone(credential)
            ?: return Tasks.forException(FirebaseException("The verification code is invalid. Please check the code and try again."))
        return signIn(phoneUsers.getOrPut(phone) { FirebaseUser(UUID.randomUUID().toString(), null, null) })
    }

    fun sendPasswordResetEmail(email: String): Task<Void?> =
        if (email.lowercase() in accounts) Tasks.forResult(null)
        else Tasks.forException(FirebaseException(NO_USER))

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        mainHandler.post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /**
     * currentUser is set and the task is already complete before this returns, unlike the Firebase
     * SDK, whose sign-in tasks complete later.
     */
    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult())
    }

    private fun notifyListeners() {
        listeners.toList().forEach { listener ->
            mainHandler.post { if (listener in listeners) listener.onAuthStateChanged(this) }
        }
    }

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private const val NO_USER =
            "There is no user record corresponding to this identifier. The user may have been deleted."
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, displayName: String?) {
    var displayName: String? = displayName
        private set

    /**
     * The display name is applied locally and at once here, while the Firebase SDK sends the
     * change to the server and completes the task later.
     */
    fun updateProfile(request: UserProfileChangeRequest): Task<Void?> {
        displayName = request.displayName
        return Tasks.forResult(null)
    }
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null

        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName }

        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName)
    }
}

class AuthResult internal constructor()
