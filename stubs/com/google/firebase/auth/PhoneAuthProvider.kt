// Stand-in for Firebase Authentication's phone sign-in, which the package registry here does not
// serve. verifyPhoneNumber makes a random 6-digit code and writes it to the log, where the SMS would
// carry it; signing in with the credential checks that code.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.TimeUnit

class PhoneAuthCredential internal constructor(internal val verificationId: String, internal val code: String)

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    class Builder internal constructor() {
        private var phoneNumber = ""
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }

        // No code is retrieved automatically here, so the timeout has nothing to bound.
        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        // No reCAPTCHA is shown here, so the activity is not needed.
        fun setActivity(activity: Activity): Builder = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions =
            PhoneAuthOptions(phoneNumber, checkNotNull(callbacks) { "You must specify callbacks on your PhoneAuthOptions." })
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder()
    }
}

object PhoneAuthProvider {

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    private val PHONE = Regex("\\+[1-9][0-9]{6,14}")
    private val pending = mutableMapOf<String, Pair<String, String>>()
    private val random = SecureRandom()

    @JvmStatic
    fun verifyPhoneNumber(options: PhoneAuthOptions) {
        val phone = options.phoneNumber.replace(" ", "")
        val handler = Handler(Looper.getMainLooper())
        if (!PHONE.matches(phone)) {
            handler.post {
                options.callbacks.onVerificationFailed(
                    FirebaseException("The format of the phone number provided is incorrect. Use E.164 format, such as +14155552671.")
                )
            }
            return
        }
        val code = "%06d".format(random.nextInt(1_000_000))
        val verificationId = UUID.randomUUID().toString()
        pending[verificationId] = phone to code
        Log.i("PhoneAuthProvider", "Verification code for $phone: $code")
        handler.post { options.callbacks.onCodeSent(verificationId, ForceResendingToken()) }
    }

    @JvmStatic
    fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
        PhoneAuthCredential(verificationId, smsCode)

    /** The phone number that the credential proves, or null when its code is wrong. */
    internal fun verifiedPhone(credential: PhoneAuthCredential): String? {
        val (phone, code) = pending[credential.verificationId] ?: return null
        if (code != credential.code) return null
        pending.remove(credential.verificationId)
        return phone
    }
}
