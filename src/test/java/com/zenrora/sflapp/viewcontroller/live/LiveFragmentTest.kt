/*
 * Tests the Live tab's pages by season. liveData writes a data folder with an app config for a
 * season plus the given JSON files. live starts the servers on that folder, clears the first-time
 * flag and taps the Live tab. texts, tabs and page read the shown texts, the tab titles and the
 * current pager page. retryAndLeaveFor taps each shown Refresh button and then switches the bottom
 * tab at once. The weather constant holds three forecast days with snow and avalanche fields.
 */
package com.zenrora.sflapp.viewcontroller.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.AppDeeplinkKeys
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.SflViewPage
import com.zenrora.sflapp.viewcontroller.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

internal fun text(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Writes a backend data folder: an app config for [season] plus [files] (name to JSON). */
internal fun liveData(dir: File, season: String = "winter", vararg files: Pair<String, String>): File {
    // The config holds only the season and a panorama URL per language.
    File(dir, "appConfig.json").writeText("""{"season":"$season","sflPanoramaUrlV2":{"en":"https://pano.test/en","de":"https://pano.test/de"}}""")
    // Each pair becomes a file in the same folder, named by its first part, and an existing file
    // is overwritten.
    for ((name, json) in files) File(dir, name).writeText(json)
    return dir
}

/** Starts the app (after the quick tour) with the backend on [data] and opens the Live tab. */
internal fun <T> live(data: File, block: (AppDriver, AppDriver.Servers) -> T): T = AppDriver.Servers(data).use { s ->
    ConfSharedPreferenceDao.singleton().isFirstTime = false
    block(AppDriver().launch().tap(text(R.string.live)), s)
}

/** The texts and descriptions shown inside [v], one a line. */
internal fun texts(v: View): String = if (v.visibility != View.VISIBLE) "" else
    (listOf((v as? TextView)?.text?.toString() ?: v.contentDescription?.toString() ?: "") + if (v is ViewGroup) (0 until v.childCount).map { texts(v.getChildAt(it)) } else emptyList())
        .map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")

internal fun AppDriver.tabs(): List<String> = activity.findViewById<TabLayout>(R.id.tab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

/** Taps every shown Refresh button, then switches to the bottom tab [item] before the retried loads end. */
internal fun AppDriver.retryAndLeaveFor(item: Int): AppDriver {
    val retries = ArrayList<View>()
    activity.window.decorView.findViewsWithText(retries, text(R.string.refresh), View.FIND_VIEWS_WITH_TEXT)
    // Only shown buttons are clicked, so Refresh buttons on pages that are not shown are left
    // alone.
    retries.filter { it.isShown }.forEach { it.performClick() }
    (activity as MainActivity).run {
        // Selecting the item switches the tab, and executePendingTransactions commits the fragment
        // change right away. The switch therefore happens before follow lets the retried loads
        // complete.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
        supportFragmentManager.executePendingTransactions()
    }
    return follow()
}

internal fun AppDriver.page(): Int = activity.findViewById<SflViewPage>(R.id.viewPager).currentItem

/**
 * Each day pairs a label with a timestamp. The label also prefixes the date and description texts,
 * so a test can look for one day's text.
 */
internal val weather = """{"data":[${listOf("Sat" to 1736596800, "Sun" to 1736683200, "Mon" to 1736769600).joinToString(",") { (d, t) ->
    """{"dateTimestamp":$t,"date":"$d-date","tempMax":2.4,"tempMin":-7.6,"sunshineHours":1.0,"belowZeroBorder":2500.0,"rainfallRiskAm":20.0,"fullIcon":"https://w.test/i.png",
    "rainfallRiskPm":60.0,"description":{"en":"$d described"},"avalancheWarningValueName":{"en":"considerable"},"avalancheWarningStatus":{"en":"Danger 3"}}"""
}}],"snowHeightMountain":120.0,"snowHeightValley":30.0,"newSnowMountain24h":15.0,"lastSnow":0}"""

@RunWith(RobolectricTestRunner::class)
class LiveFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun deepLinkOpensTheWebcamsPageOfTheWinterTabs() = AppDriver.Servers(liveData(tmp.root, "winter",
            "webcams.json" to """[{"name":"Summit","image":"https://cam.test/1.jpg","valleyCamera":false}]""")).use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        val app = AppDriver().open(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(IntentParameters.DEEPLINK_INFO.key, AppDeeplinkKeys.WEBCAM_OVERVIEW))
        // Winter shows five tabs, including ski area and panorama.
        assertEquals(listOf(R.string.weather, R.string.skiArea, R.string.webcams, R.string.valleyStation, R.string.panorama).map(::text), app.tabs())
        // The webcam overview link selects page 2, the webcams page in this tab order.
        assertEquals(2, app.page())
        assertTrue(app.screen().contains("Summit"))
        app.tap(text(R.string.panorama))
        // Tapping the panorama tab moves the pager to page 4, the last one.
        assertEquals(4, app.page())
    }

    @Test
    fun summerHasFourPagesAndNoSnowOrAvalanche() = live(liveData(tmp.root, "sommer", "weather.json" to weather)) { app, _ ->
        assertEquals(listOf(R.string.weather, R.string.summerState, R.string.webcams, R.string.valleyStation).map(::text), app.tabs())
        assertEquals(0, app.page())
        assertTrue(app.screen().contains("Sat described"))
        // The snow height and avalanche views stay in the layout but are gone in summer.
        for (id in listOf(R.id.snowHeightDetailView, R.id.view_avalancheWarning))
            assertEquals(View.GONE, app.activity.findViewById<View>(id).visibility)
    }
}
