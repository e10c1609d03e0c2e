/*
 * Opens three webcam detail screens by name while the backend's data folder has no webcams.json,
 * so each shows the refresh button. It then writes the webcam list and taps refresh on every
 * screen. The names differ in case to show that the lookup ignores it, and "Village" opened from
 * the webcam list is expected to stay unfound there while the valley-station screen finds it.
 */
package com.zenrora.sflapp.repository

import android.content.Intent
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.viewcontroller.live.liveData
import com.zenrora.sflapp.viewcontroller.live.text
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsContentActivity
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentActivity
import com.zenrora.sflapp.viewcontroller.live.webcams.detailPage
import com.zenrora.sflapp.viewcontroller.live.webcams.webcams
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebcamsRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    /** The detail screens' retry looks the webcam up by name (any case), each in its own list. */
    @Test
    fun detailScreensRetryFindsTheWebcamByNameInTheirList() = AppDriver.Servers(liveData(tmp.root)).use {
        // Each call builds its own AppDriver, so the three screens stay open side by side and can
        // be tapped later one after another.
        val open = { type: Class<*>, name: String -> AppDriver().open(Intent(RuntimeEnvironment.getApplication(), type).putExtra(IntentParameters.WEBCAM_NAME.key, name)) }
        val failed = text(R.string.refresh)
        val screens = listOf(open(LiveWebcamsContentActivity::class.java, "summit"), open(LiveWebcamsContentActivity::class.java, "Village"),
            open(LiveValleyStationWebcamsContentActivity::class.java, "VILLAGE"))
        // The screen text is the assertion message, so a missing refresh button prints what was
        // shown instead.
        screens.forEach { assertTrue(it.screen(), it.screen().contains(failed)) }
        // Written after the first loads failed, so only the retry can find the data.
        File(tmp.root, "webcams.json").writeText(webcams)
        screens.forEach { it.tap(text(R.string.refresh)) }
        assertTrue(screens[0].detailPage().contains("Summit\n2450 m"))
        assertTrue(screens[1].screen().contains(failed))
        assertTrue(screens[2].detailPage(), screens[2].detailPage().startsWith("Village\n"))
    }
}
