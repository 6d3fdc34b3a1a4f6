/*
 * Wraps OneSignal push setup, decides when a one-time integration dialog may appear, and stores
 * per-category notification opt-ins in shared preferences that are mirrored as OneSignal user
 * tags. initialize must run first: it keeps the application context, registers a subscription
 * observer and sends the category tags. evaluateSubscription raises integrationReady when a usable
 * subscription id exists and the dialog flag is unset. markIntegrationDialogShown saves that flag
 * and lowers integrationReady again.
 */
package com.dalnolia.app

import com.onesignal.OneSignal
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object OneSignalManager {

    const val APP_ID = "YOUR_ONESIGNAL_APP_ID"

    private const val PREFS = "onesignal_integration"
    private const val KEY_DIALOG_SHOWN = "integration_dialog_shown"
    private const val CATEGORY_PREFIX = "notification_category_"

    /**
     * Only evaluateSubscription sets this to true, and only markIntegrationDialogShown resets it.
     */
    private val _integrationReady = MutableStateFlow(false)
    val integrationReady: StateFlow<Boolean> = _integrationReady.asStateFlow()

    /**
     * setCategoryEnabled accepts only these keys, and they are the only tags sent on initialize
     * and login.
     */
    internal val defaultCategories = setOf(
        "market_updates",
        "gold_alerts",
        "economic_news",
        "app_updates",
        "learning_tools"
    )

    private var pushObserver: IPushSubscriptionObserver? = null
    internal lateinit var appContext: android.content.Context
        private set
    internal var initialized = false
        private set

    fun initialize(context: android.content.Context) {
        // Repeat calls return here, so only one observer is ever added.
        if (initialized) return
        appContext = context.applicationContext
        OneSignal.initWithContext(appContext, APP_ID)

        val observer = object : IPushSubscriptionObserver {
            override fun onPushSubscriptionChange(
                state: PushSubscriptionChangedState,
            ) {
                // A subscription id that arrives later can still raise integrationReady here.
                evaluateSubscription(state.current.id)
            }
        }
        pushObserver = observer
        OneSignal.User.pushSubscription.addObserver(observer)

        // Evaluate the current subscription id right away.
        evaluateSubscription(OneSignal.User.pushSubscription.id)
        // setCategoryEnabled, login and logout skip OneSignal while this is false.
        initialized = true
        defaultCategories.forEach {
            OneSignal.User.addTag(it, isCategoryEnabled(appContext, it).toString())
        }
    }

    internal fun evaluateSubscription(subscriptionId: String?) {
        // For example, "local-7" or "  " becomes null, so the state is left unchanged.
        val realSubscriptionId = subscriptionId?.takeIf {
            it.isNotBlank() && !it.startsWith("local-")
        }
        // Without a context the dialog counts as already shown, so nothing is raised.
        val shownBefore = if (::appContext.isInitialized) {
            appContext.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
                .getBoolean(KEY_DIALOG_SHOWN, false)
        } else {
            true
        }

        // This never sets false, so a true value stays until markIntegrationDialogShown.
        if (realSubscriptionId != null && !shownBefore) {
            _integrationReady.value = true
        }
    }

    fun markIntegrationDialogShown() {
        // Throws if initialize has not stored appContext yet.
        appContext.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DIALOG_SHOWN, true)
            .apply()
        _integrationReady.value = false
    }

    fun isCategoryEnabled(context: android.content.Context, category: String): Boolean {
        return context.applicationContext
            .getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
            .getBoolean("$CATEGORY_PREFIX$category", true)
    }

    fun setCategoryEnabled(context: android.content.Context, category: String, enabled: Boolean) {
        // For example, " Gold_Alerts " becomes "gold_alerts", and unknown names return without
        // saving.
        val key = category.trim().lowercase()
        if (key !in defaultCategories) return
        context.applicationContext
            .getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
            .edit()
            .putBoolean("$CATEGORY_PREFIX$key", enabled)
            .apply()
        // Before initialization only the preference is saved, and initialize sends it as a tag
        // later.
        if (initialized) {
            OneSignal.User.addTag(key, enabled.toString())
        }
    }

    /**
     * The prompt runs on the main dispatcher, and the Boolean comes from OneSignal.
     */
    suspend fun requestPushPermission(): Boolean = withContext(Dispatchers.Main) {
        OneSignal.Notifications.requestPermission(true)
    }

    suspend fun login(externalId: String) = withContext(Dispatchers.IO) {
        // A blank id is ignored rather than sent to OneSignal.
        if (!initialized || externalId.isBlank()) return@withContext
        OneSignal.login(externalId)
        // Sends the stored category choices again after switching to the new user.
        defaultCategories.forEach {
            OneSignal.User.addTag(it, isCategoryEnabled(appContext, it).toString())
        }
    }

    suspend fun logout() = withContext(Dispatchers.IO) {
        if (!initialized) return@withContext
        OneSignal.logout()
    }
}
