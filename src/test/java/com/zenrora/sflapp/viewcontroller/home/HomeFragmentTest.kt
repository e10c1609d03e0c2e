/*
 * Runs the home content feed end to end. Feed builds content-feed JSON, writes it with the example
 * app config into a data folder and launches once the feed list shows rows. The view helper finds
 * a shown label and climbs to its clickable ancestor. The tests check which feed file is served
 * for a signed-in customer and season, what each tile type shows, the grid span sizes, load more
 * and pull-to-refresh, where tiles lead, and how items with missing or unknown parts are handled.
 * The tall screen qualifier keeps every row laid out, so the screen text covers the whole feed.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import at.generalsolutions.baselibrary.extenstion.getVisibleFragment
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.MainApplication
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SeasonQuery
import com.zenrora.sflapp.repository.SSORepository
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.live.LiveFragment
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentActivity
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Base64

/** Content-feed JSON for the tests of this package (Robolectric runs in English). */
internal object Feed {
    /**
     * Base of the URLs in the feed, so assertions can rebuild the links.
     */
    const val URL = "http://127.0.0.1:18080/"
    /**
     * Wraps a string as a localised text object with only an English entry, which is the entry the
     * English test locale shows.
     */
    fun t(s: String) = """{"en":"$s"}"""
    fun img(n: Int) = """{"pimcoreId":$n,"fullPath":"${URL}img$n.jpg"}"""
    /**
     * Every item puts its title in both name and the localised title. more is appended raw, so it
     * must start with a comma.
     */
    fun item(type: String, title: String, more: String = "") = """{"type":"$type","name":"$title","segment":"s","title":${t(title)}$more}"""
    /**
     * Each argument becomes one line object that holds its items in order.
     */
    fun of(vararg lines: List<String>) = """{"lines":[${lines.joinToString(",") { """{"items":[${it.joinToString(",")}]}""" }}]}"""

    /** Adapter positions: 1 alert, 2 weather, 3 ski area, 4 news, 5 event, 6 tip, 7 region, 8 place; after "load more" 9-12. */
    val full = of(
        listOf("""{"type":"alert","headline":${t("Storm")},"priority":"red","link":${t(URL + "alert")}}"""),
        listOf(item("weather", "Weather", ""","tempMax":3.0,"tempMin":-4.0,"fullIcon":"${URL}sun.png""""),
            item("skiAreaStatus", "Lifts", ""","facilityTotalCount":10.0,"facilityOpenCount":7.0""")),
        listOf(item("news", "News A", ""","description":${t("<p>Big <b>news</b>, <a href='https://example.org/more'>more</a></p>")},"images":[${img(1)},${img(2)}]""")),
        listOf(item("event", "Event B", ""","datePeriod":{"from":"01.02.2024","to":"03.02.2024"},"startTime":"10:00""""), item("tipOfDay", "Tip C")),
        listOf(item("region", "Region D"), item("fixedPlace", "Place E", ""","appDeeplink":${t(URL + "place")},"linkTarget":"_self"""")),
        listOf(item("fixedPlace", "Holiday F", ""","appDeeplink":${t("pia")}"""), item("fixedPlace", "Cams G", ""","appDeeplink":${t("webcam_overview")}""")),
        listOf(item("webcam", "Cam H", ""","image":"${URL}cam.jpg","temp":-2.0"""),
            item("fixedPlace", "Web I", ""","appDeeplink":${t("https://example.org/blank")},"linkTarget":"_blank"""")))

    /** Servers on [dir] with the example app config (season winter) and [feed] as the winter feed; starts the app. */
    fun launch(dir: File, feed: String = full, block: (AppDriver) -> Unit) = AppDriver.Servers(dir.also {
        // copyTo without overwrite throws if the target exists, so dir must be fresh, as a
        // per-test TemporaryFolder is.
        File("stubs/server/data/appConfig.json").copyTo(File(it, "appConfig.json"))
        File(it, "contentFeed-winter.json").writeText(feed)
    }).use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        // Waits until the feed list is shown with more than one child, so rows past the first are
        // laid out before the block runs.
        block(AppDriver().launch().until { activity.findViewById<RecyclerView>(R.id.recycler_view)?.run { isShown && childCount > 1 } == true })
    }
}

internal fun Activity.s(id: Int) = getString(id)

/** The shown view with [label] (or its clickable parent), without following what it starts. */
internal fun AppDriver.view(label: String): View {
    // findViewsWithText matches text containing the label, ignoring case, so the first match is
    // then narrowed to an exact, shown label.
    val found = ArrayList<View>()
    activity.window.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
    var v = found.first { (it as TextView).text.toString() == label && it.isShown }
    // Climbs from the label to the nearest clickable ancestor, where a tap would trigger a
    // listener.
    while (!v.isClickable) v = v.parent as View
    return v
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // the whole feed fits on the screen
class HomeFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun customerAndSeasonFeedWithEveryTileRetryMoreAndRefresh() = AppDriver.Servers(tmp.root).use { servers ->
        servers.signIn.addCustomer("anna@example.org", "secret12").addProperty("firstname", "Anna")
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        // The season is set to summer before launch, so the app asks for the summer feed.
        ConfSharedPreferenceDao.singleton().setSeasonState(SeasonQuery.SOMMER)
        val sso = (RuntimeEnvironment.getApplication() as MainApplication).kodein.instance<SSORepository>()
        // Logs in through the repository from the application's Kodein container and blocks until
        // the login job finishes, so the app starts signed in.
        runBlocking { sso.login("anna@example.org", "secret12").launchExecute(GlobalScope).join() }
        // No feed file exists yet, so the launch waits for the load error text.
        val app = AppDriver().launch().until { screen().contains(activity.s(R.string.loadOfUpdateDataErrorInfo)) }
        val main = app.activity
        assertTrue(app.screen().contains(main.s(R.string.loadOfUpdateDataErrorInfo)))

        // only the customer's summer feed is served
        val cmfcId = Base64.getUrlEncoder().withoutPadding().encodeToString("anna@example.org".toByteArray())
        val file = File(tmp.root, "contentFeed-sommer-$cmfcId.json").apply { writeText(Feed.full) }
        // Tapping Refresh retries the load. It waits for the greeting name and for the last tile
        // before the load-more row.
        app.tap(main.s(R.string.refresh)).until { screen().contains("Anna") && screen().contains("Place E") }
        val shown = app.screen().lines()
        assertTrue(shown.containsAll(listOf(main.s(R.string.greeting), "Anna", main.s(R.string.importantInfo), "Storm", "Weather",
            "3 ° max", "-4 ° min", "Lifts", "of 10", main.s(R.string.news), "News A", main.s(R.string.event), "Event B",
            main.s(R.string.tipOfDay), "Tip C", main.s(R.string.region), "Region D", main.s(R.string.fixedPlace), "Place E", main.s(R.string.loadMore))))
        // Lines after the load-more row stay hidden until that row is tapped.
        assertFalse(shown.contains("Holiday F"))
        // panorama: a line with one item spans both columns and gets the large title
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        // Positions 0 to 9: position 0 and the single-item lines (alert, news) take both columns,
        // items of two-item lines take one column each, and position 9, the load-more row, takes
        // two.
        assertEquals(listOf(2, 2, 1, 1, 2, 1, 1, 1, 1, 2), (0..9).map { spans.getSpanSize(it) })
        val size = { label: String -> (app.view(label).findViewById<TextView>(R.id.textView_title)).textSize }
        // A panorama tile's title is 30sp and a half-width tile's title is 15sp, compared in
        // pixels for the current display.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, main.resources.displayMetrics), size("News A"))
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, main.resources.displayMetrics), size("Event B"))

        // Load more appends positions 9 to 12, and the load-more row disappears.
        app.tap(main.s(R.string.loadMore))
        assertTrue(app.screen().lines().containsAll(listOf("Holiday F", "Cams G", main.s(R.string.webcam), "Cam H", "Web I")))
        assertFalse(app.screen().contains(main.s(R.string.loadMore)))

        // pull-to-refresh runs the listener that the pull gesture calls
        file.writeText(Feed.full.replace("Storm", "Gale"))
        val pull = main.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        app.until { screen().contains("Gale") }
        // The refreshed feed replaces the list, so the lines added by load more are gone again.
        assertTrue(app.screen().contains("Gale") && !app.screen().contains("Holiday F"))
        // The spinner must be stopped once the reload is done.
        assertFalse(pull.isRefreshing)
    }

    @Test
    fun tilesOpenArticleWebViewBrowserTabsAndWebcam() = Feed.launch(tmp.root) { app ->
        val main = app.activity as MainActivity
        // shown and page are lambdas, so each assertion reads the current state.
        val shown = { getVisibleFragment((main as FragmentActivity).supportFragmentManager) }
        val page = { main.findViewById<ViewPager>(R.id.viewPager).currentItem }
        assertTrue(app.tap("News A").activity is PimcoreArticleContentActivity)
        assertTrue(app.back().tap("Place E").activity is FixedPlaceWebViewActivity)
        // The weather tile switches to the Live tab on its first page.
        assertTrue(app.back().tap("Weather").let { shown() is LiveFragment && page() == 0 })

        // view plus performClick taps without following, because the blank-target link leaves the
        // app and is read from the started-activity queue instead.
        app.tap(main.s(R.string.home)).tap(main.s(R.string.loadMore)).view("Web I").performClick()
        val browser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.org/blank", browser.action to browser.dataString)
        // A pia deep link in the feed switches to the holiday tab.
        assertTrue(app.tap("Holiday F").let { shown() is MyHolidayFragment })
        // Load more is tapped again after each return home before a later tile is tapped. The
        // webcam overview link opens Live on page 2.
        assertTrue(app.tap(main.s(R.string.home)).tap(main.s(R.string.loadMore)).tap("Cams G").let { shown() is LiveFragment && page() == 2 })

        val cam = app.tap(main.s(R.string.home)).tap(main.s(R.string.loadMore)).tap("Cam H").activity
        assertTrue(cam is LiveWebcamsContentActivity && app.screen().contains("Cam H"))
        app.tap(main.s(R.string.showAllWebcams))
        // The webcam screen's result is handed to main by hand as the reply to its intent, and
        // settle lets the tab switch finish.
        shadowOf(main).receiveResult(cam.intent, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
        app.settle()
        assertTrue(app.activity === main && shown() is LiveFragment && page() == 2)
    }

    /** The loading row beside its button loads more; a tile tapped after a refresh, before the next layout, opens nothing. */
    @Test
    fun loadingRowLoadsMoreAndTileTappedBeforeLayoutOpensNothing() = Feed.launch(tmp.root) { app ->
        val list = app.activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Clicks the whole row at adapter position 9, not its button. follow then lets the load
        // take effect.
        list.findViewHolderForAdapterPosition(9)!!.itemView.performClick()
        assertTrue(app.follow().screen().contains("Holiday F"))
        // The tile is found before notifyDataSetChanged and clicked before any layout pass, so it
        // no longer has a valid position. The click must open nothing, leaving MainActivity in
        // front.
        val tile = app.view("News A")
        list.adapter!!.notifyDataSetChanged()
        tile.performClick()
        assertTrue(app.follow().activity is MainActivity)
    }

    @Test
    fun itemsWithMissingPartsShowAndOpen() = Feed.launch(tmp.root, Feed.of(
        listOf("""{"type":"alert","headline":${Feed.t("Notice")},"priority":"orange"}""", Feed.item("weather", "Sky", ""","fullIcon":"x"""")),
        listOf(Feed.item("event", "Fest", ""","appDeeplink":${Feed.t(Feed.URL + "fest")}"""), Feed.item("region", "Valley"), Feed.item("news", "Bare")),
        listOf(Feed.item("unowned", "Hidden"), Feed.item("snowReport", "Unknown")))) { app ->
        assertTrue(app.screen().lines().containsAll(listOf("Notice", "-- ° max", "-- ° min", "Fest", "Valley", "Bare")))
        assertFalse(app.screen().contains("Hidden") || app.screen().contains("Unknown"))
        // An alert without a link stays on the main screen when tapped.
        assertTrue(app.tap("Notice").activity is MainActivity)
        // An event with a deep link opens the web view activity instead of the article.
        assertTrue(app.tap("Fest").activity is FixedPlaceWebViewActivity)
        assertTrue(app.back().tap("Valley").activity is PimcoreArticleContentActivity)
        // A news item with no text and no images still opens a screen that shows its title.
        assertTrue(app.back().tap("Bare").screen().contains("Bare"))
    }
}
