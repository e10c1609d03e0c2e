/*
 * Drives the app through AppDriver with the servers from AppDriver.Servers running and checks the
 * bottom tabs, the emergency and profile screens, back navigation and deep links. Each test clears
 * the first-time flag before launching, and the home fragment must be the first one shown. The
 * visible fragment is read each time through getVisibleFragment on the support fragment manager.
 * Deep links are intents to MainActivity that carry an AppDeeplinkKeys value under the
 * DEEPLINK_INFO key; the first one starts the app and later ones reach it through toFront.
 */
package com.zenrora.sflapp.viewcontroller

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.generalsolutions.baselibrary.extenstion.getVisibleFragment
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.AppDeeplinkKeys
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.viewcontroller.emergency.EmergencyActivity
import com.zenrora.sflapp.viewcontroller.home.HomeFragment
import com.zenrora.sflapp.viewcontroller.live.LiveFragment
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayFragment
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListActivity
import com.zenrora.sflapp.viewcontroller.region.RegionFragment
import com.zenrora.sflapp.viewcontroller.shop.ShopFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsProfileIconEmergencyAndBack() = AppDriver.Servers().use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        val app = AppDriver().launch()
        val main = app.activity as MainActivity
        // This is a lambda rather than a value, so each call reads whichever fragment is visible
        // at that moment.
        val shown = { getVisibleFragment((app.activity as FragmentActivity).supportFragmentManager) }
        assertTrue(shown() is HomeFragment)
        val tabs = mapOf(R.string.live to LiveFragment::class, R.string.region to RegionFragment::class,
            R.string.myHoliday to MyHolidayFragment::class, R.string.shop to ShopFragment::class,
            R.string.home to HomeFragment::class)
        // Home comes last in the map, so the loop also checks the switch back to the first tab
        // after the others have been visited.
        for ((title, type) in tabs) {
            app.tap(main.getString(title))
            assertTrue(type.isInstance(shown()))
        }

        // The emergency entry opens a separate activity rather than a fragment.
        assertTrue(app.tap(main.getString(R.string.emergency)).activity is EmergencyActivity)
        // Back must return to the very same MainActivity instance, which is checked by identity.
        assertTrue(app.back().activity === main)
        assertTrue(app.tap(main.getString(R.string.profile)).activity is MySflListActivity)
        // The first back leaves the profile activity and the second leaves MainActivity, which
        // must then be finishing.
        app.back().back()
        assertTrue(main.isFinishing)
    }

    /** J03: the tab a deep link names, at a cold start and while running; the webcam detail's "show all" result. */
    @Test
    fun deepLinksOpenTheirTabAtColdStartAndWhileRunning() = AppDriver.Servers().use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        val app = AppDriver()
        // Builds an explicit MainActivity intent with the key as its deep-link extra.
        fun link(key: AppDeeplinkKeys) = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(IntentParameters.DEEPLINK_INFO.key, key)
        fun shown() = getVisibleFragment((app.activity as FragmentActivity).supportFragmentManager)
        // Reads the title of the Live fragment's current pager page. It casts, so it fails unless
        // Live is the fragment shown.
        fun livePage() = (shown() as LiveFragment).let { it.adapter.getPageTitle(it.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem) }
        // The first link starts the app; the test then expects the holiday fragment.
        app.open(link(AppDeeplinkKeys.PIA))
        val main = app.activity as MainActivity
        assertTrue(shown() is MyHolidayFragment)
        app.toFront(link(AppDeeplinkKeys.WETTER_OVERVIEW))
        assertEquals(main.getString(R.string.weather), livePage())
        app.toFront(link(AppDeeplinkKeys.WEBCAM_OVERVIEW))
        assertEquals(main.getString(R.string.webcams), livePage())
        // A webcam detail link that arrives while the home tab is shown leaves the home fragment
        // in place.
        app.tap(main.getString(R.string.home)).toFront(link(AppDeeplinkKeys.WEBCAM_DETAIL))
        assertTrue(shown() is HomeFragment)

        val feed = main.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolls the feed one position at a time and idles the main looper for 100 ms after each
        // scroll, until the searched label is in the screen text. Once the label is shown, the
        // remaining iterations do nothing.
        for (position in 0 until feed.adapter!!.itemCount) if ("Gipfelblick" !in app.screen()) {
            (feed.layoutManager as GridLayoutManager).scrollToPositionWithOffset(position, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val detail = app.tap("Gipfelblick").activity
        app.tap(detail.getString(R.string.showAllWebcams))
        // The detail's result code and result intent are passed to main by hand as the reply to
        // the detail's intent. settle then lets the switch to the Live tab finish.
        shadowOf(main).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        app.settle()
        // The show-all result must land on the webcams page of Live.
        assertEquals(main.getString(R.string.webcams), livePage())
    }
}
