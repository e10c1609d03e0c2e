package com.zenrora.sflapp

import com.facebook.soloader.SoLoader
import com.zenrora.sflapp.dao.util.SFLDatabaseHelper

/**
 * The app as Robolectric hosts it: no native libraries here, so SoLoader runs in its test mode; and each test's app
 * is a new process, so the database helper that a former one kept in its static field is dropped.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        SFLDatabaseHelper::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }
        super.onCreate()
    }
}
