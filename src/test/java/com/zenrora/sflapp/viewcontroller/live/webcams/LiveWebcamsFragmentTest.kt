/*
 * Tests the general webcams grid, its detail pager and video player, and the webcam tile on the
 * home feed. The fixture holds three ordinary and two valley cameras and is shared with the valley
 * station test. grid finds the recycler of the first shown fragment of a given type, one level
 * into child fragments, names reads the laid-out cell labels, and detailPage returns the texts of
 * the pager's current page. Tests check that a favourite moves to the front after a restart, that
 * arrows depend on position, that the video plays the stream address, and that a home tile opens
 * its detail and can ask for the overview.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.viewcontroller.live.live
import com.zenrora.sflapp.viewcontroller.live.liveData
import com.zenrora.sflapp.viewcontroller.live.text
import com.zenrora.sflapp.viewcontroller.live.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Summit has every field, North has no info or stream, Park has no image, and the last two are
 * valley cameras shown only on the valley station page.
 */
internal val webcams = """[{"name":"Summit","info":"2450 m","image":"https://cam.test/s.jpg","stream":"http://cam.test/s.m3u8","temp":-6.5,"wind":25.0,"windDirection":"northwest","valleyCamera":false},
    {"name":"North","image":"https://cam.test/n.jpg","valleyCamera":false},{"name":"Park","valleyCamera":false},
    {"name":"Village","image":"https://cam.test/v.jpg","valleyCamera":true},{"name":"Parking","image":"https://cam.test/p.jpg","valleyCamera":true}]"""

/** The webcam grid of the shown page of type [F]. */
internal inline fun <reified F> AppDriver.grid(): RecyclerView =
    (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.first { it is F }.requireView().findViewById(R.id.recycler_view)

/**
 * Reads only the cells currently attached to the recycler, not every adapter entry.
 */
internal fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_webcam_name).text.toString() }

/** The texts of the detail screen's current page. */
internal fun AppDriver.detailPage(): String = activity.findViewById<ViewPager>(R.id.viewPager).let { p ->
    val name = (p.adapter as WebcamsContentPageAdapter).dataSource[p.currentItem].name
    // The pager keeps neighbouring pages as children too, so the current one is found by matching
    // the name at currentItem in the adapter's data source; with duplicate names the first match
    // wins.
    texts((0 until p.childCount).map(p::getChildAt).first { it.findViewById<TextView>(R.id.tv_webcam_name).text == name }) }

@RunWith(RobolectricTestRunner::class)
class LiveWebcamsFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun gridFavouriteKeptAcrossStartsDetailArrowsAndVideo() = live(liveData(tmp.root, "winter", "webcams.json" to webcams)) { app, _ ->
        app.tap(text(R.string.webcams))
        // Only the three cameras with valleyCamera false, in fixture order.
        assertEquals(listOf("Summit", "North", "Park"), app.grid<LiveWebcamsFragment>().names())
        // Marks the second cell, North, as a favourite.
        app.grid<LiveWebcamsFragment>().getChildAt(1).findViewById<View>(R.id.webcam_favourite_icon).performClick()

        // After a fresh launch North comes first, so the favourite was stored and favourites sort
        // ahead of the rest.
        app.launch().tap(text(R.string.live)).tap(text(R.string.webcams))
        assertEquals(listOf("North", "Summit", "Park"), app.grid<LiveWebcamsFragment>().names())
        assertTrue(app.tap("Park").activity is LiveWebcamsContentActivity)
        // Park is now last, so only the previous arrow shows; it has no temperature, which reads
        // "--". The text is cut before the wind speed label.
        assertEquals(text(R.string.previous) + "\nPark\n" + text(R.string.temperature) + "\n--", app.detailPage().substringBefore("\n${text(R.string.windSpeed)}"))
        app.tap(text(R.string.previous))
        // Going back from Park reaches Summit in the middle, so both arrows show, and a play
        // button appears because Summit has a stream; temp -6.5 shows as -7°C.
        assertTrue(app.detailPage(), app.detailPage().startsWith("${text(R.string.playVideo)}\n${text(R.string.previous)}\n${text(R.string.next)}\nSummit\n2450 m\n" +
            "${text(R.string.temperature)}\n-7°C\n${text(R.string.windSpeed)}\n25 km/h"))
        val player = app.tap(text(R.string.playVideo)).activity
        assertTrue(player is WebcamVideoPlayerActivity)
        // The video view is given the camera's stream address.
        assertEquals("https://cam.test/s.m3u8", shadowOf(player.findViewById<VideoView>(R.id.fullscreenVideoView)).videoURIString)
    }

    @Test
    fun homeWebcamTileShowsThatWebcamAndShowAllAsksForTheOverview() = AppDriver.Servers(liveData(tmp.root, "winter",
            "contentFeed-winter.json" to """{"lines":[{"items":[{"type":"webcam","title":{"en":"Cam H"},"image":"https://cam.test/h.jpg","temp":-2.0}]}]}""")).use {
        // Marks the quick tour as seen so the launch goes straight to the main screen.
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        val detail = AppDriver().launch().tap("Cam H")
        assertTrue(detail.detailPage().contains("Cam H\n${text(R.string.temperature)}\n-2°C"))
        val screen = detail.activity
        detail.tap(text(R.string.showAllWebcams))
        // Show all finishes the detail screen with RESULT_OK and the data "webcam_overview" for
        // the caller to act on.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("webcam_overview", shadowOf(screen).resultIntent.data.toString())
    }

    @Test
    fun aFavouriteTappedBeforeTheGridResortsOpensThatWebcam() = live(liveData(tmp.root, "winter", "webcams.json" to webcams)) { app, _ ->
        app.tap(text(R.string.webcams))
        val grid = app.grid<LiveWebcamsFragment>()
        // The grid is read straight after the click, before it resorts, so North is still second.
        grid.getChildAt(1).findViewById<View>(R.id.webcam_favourite_icon).performClick()
        assertEquals(listOf("Summit", "North", "Park"), grid.names())
        app.tap("North")
        // The detail opens on North, and North's page has only a next arrow, so North comes first
        // in the detail list.
        assertTrue(app.detailPage(), app.detailPage().startsWith("${text(R.string.next)}\nNorth\n"))
    }
}
