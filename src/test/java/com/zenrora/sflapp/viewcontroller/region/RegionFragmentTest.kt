/*
 * Tests the Region tab, whose event and map pages show web views filled from the app config. webIn
 * searches a view tree depth first and returns the first WebView it finds, and web<F>() polls
 * until a visible fragment of type F, top-level or a child fragment, holds a WebView that has
 * loaded a URL. region() opens the stub servers on a data folder, clears the first-start flag so
 * the launch skips the quick tour, and taps the Region entry before running the check. Tests that
 * change the default Locale have it restored after each test.
 */
package com.zenrora.sflapp.viewcontroller.region

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.Season
import com.zenrora.sflapp.viewcontroller.live.retryAndLeaveFor
import com.zenrora.sflapp.viewcontroller.region.event.RegionEventFragment
import com.zenrora.sflapp.viewcontroller.region.map.RegionMapFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

/** The web view inside [v] (the app's web view wrappers hold one). */
internal fun webIn(v: View): WebView? =
    v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webIn(g.getChildAt(it)) } }

/** The web view of the shown fragment of type [F], once it has loaded a page. */
internal inline fun <reified F : Fragment> AppDriver.web(): WebView {
    // A var, because it is set inside the until lambda.
    var web: WebView? = null
    until {
        // runCatching turns the throws from last() or requireView() into null while no matching
        // fragment or view exists yet; child fragments are included because Region's pages can sit
        // inside another fragment, and last picks the most recent visible one.
        web = runCatching { webIn((activity as FragmentActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.last { it is F && it.isVisible }.requireView()) }.getOrNull()
        // Polling ends only once a page has loaded, so finding the WebView alone is not enough.
        web?.let { shadowOf(it).lastLoadedUrl } != null
    }
    return web!!
}

@RunWith(RobolectricTestRunner::class)
class RegionFragmentTest {
    /**
     * A fresh folder per test, so tests can write their own appConfig.json without touching the
     * shared stub data.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()

    @After fun restoreLocale() = Locale.setDefault(locale)

    /**
     * data defaults to the shared stub data; callers passing tmp.root must place appConfig.json
     * there themselves.
     */
    private fun region(data: File = File("stubs/server/data"), check: (AppDriver) -> Unit) = AppDriver.Servers(data).use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        check(AppDriver().launch().tap(app.getString(R.string.region)))
    }

    @Test
    fun eventsLoadTheEventUrlOfTheLanguageAndBackStepsBackInTheWebViewFirst() = region { driver ->
        val web = driver.tap(app.getString(R.string.event)).web<RegionEventFragment>()
        assertEquals("https://example.org/en/events/", shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory("https://example.org/en/events/")
        shadowOf(web).pushEntryToHistory("https://example.org/en/events/42")
        // With two history entries the first back steps back inside the web view, to the events
        // list, and keeps the activity open.
        val main = driver.back().activity
        assertEquals("https://example.org/en/events/", web.originalUrl)
        // With no web history left, the next back leaves the app and finishes the main activity.
        driver.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun mapLoadsTheMapUrlAsksForLocationAndAnswersTheWebViewsPrompt() = region { driver ->
        val web = driver.web<RegionMapFragment>()
        assertEquals("https://example.org/map/", shadowOf(web).lastLoadedUrl)
        val answers = ArrayList<Boolean>()
        // Records true only for an allowed answer for the expected origin, so a denial or a wrong
        // origin shows up as false.
        val prompt = GeolocationPermissions.Callback { origin, allow, _ -> answers += allow && origin == "https://example.org" }
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://example.org", prompt)
        // The first prompt makes the activity ask for fine location and leaves the web view
        // unanswered until the user decides.
        val asked = shadowOf(driver.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        assertTrue(answers.isEmpty())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        driver.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://example.org", prompt)
        // Two grants in all once the permission result arrived and the page prompted again.
        assertEquals(listOf(true, true), answers)
    }

    /** A retried event page config that ends after the user left Region is dropped; Region loads anew on return. */
    @Test
    fun retryEndingAfterLeavingRegionIsDropped() = region(tmp.root) { driver ->
        File("stubs/server/data/appConfig.json").copyTo(File(tmp.root, "appConfig.json"))
        // appConfig.json appears in tmp.root only after the launch, so the event page's first
        // config load fails and is retried while the test leaves for home.
        driver.tap(app.getString(R.string.event)).retryAndLeaveFor(R.id.navigation_home)
        val web = driver.tap(app.getString(R.string.region)).tap(app.getString(R.string.event)).web<RegionEventFragment>()
        assertEquals("https://example.org/en/events/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun urlsFollowTheLanguageInUse() {
        // %s in the map URL is replaced by the language in use, so with German as default the map
        // gets lang=de and the events page the German URL.
        File(tmp.root, "appConfig.json").writeText(File("stubs/server/data/appConfig.json").readText()
            .replace("https://example.org/map/", "https://example.org/map/?lang=%s"))
        Locale.setDefault(Locale.GERMAN)
        region(tmp.root) { driver ->
            assertEquals("https://example.org/map/?lang=de", shadowOf(driver.web<RegionMapFragment>()).lastLoadedUrl)
            assertEquals("https://example.org/de/events/",
                shadowOf(driver.tap(app.getString(R.string.event)).web<RegionEventFragment>()).lastLoadedUrl)
        }
        Locale.setDefault(Locale.FRENCH)
        val en = "https://example.org/en/events/"
        // With French as default and no fr entry, sflEventUrlV2Locale falls back to the en URL;
        // the empty strings are other config fields the result does not use.
        assertEquals(en, AppConfig("", "", "", "", Season.WINTER, mapOf("de" to "https://example.org/de/events/", "en" to en)).sflEventUrlV2Locale)
    }
}
