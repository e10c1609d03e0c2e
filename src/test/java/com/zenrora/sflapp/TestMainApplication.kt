package com.zenrora.sflapp

import com.facebook.soloader.SoLoader

/** The app as Robolectric hosts it: no native libraries here, so SoLoader runs in its test mode. */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        super.onCreate()
    }
}
