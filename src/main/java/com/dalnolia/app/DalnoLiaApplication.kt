/*
 * Application subclass that initializes OneSignalManager when the process starts.
 */
package com.dalnolia.app

import android.app.Application

class DalnoLiaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        OneSignalManager.initialize(this)
    }
}
