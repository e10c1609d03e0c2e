/*
 * Runs the app under Robolectric with live data in a temporary folder, taps the panorama entry and
 * expects the screen text to show a web line with the configured English panorama address.
 */
package com.zenrora.sflapp.viewcontroller.live.panorama

import com.zenrora.sflapp.R
import com.zenrora.sflapp.viewcontroller.live.live
import com.zenrora.sflapp.viewcontroller.live.liveData
import com.zenrora.sflapp.viewcontroller.live.text
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivePanoramaFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun panoramaPageLoadsTheConfiguredUrl() = live(liveData(tmp.root)) { app, _ ->
        assertTrue(app.tap(text(R.string.panorama)).screen().contains("web: https://pano.test/en"))
    }
}
