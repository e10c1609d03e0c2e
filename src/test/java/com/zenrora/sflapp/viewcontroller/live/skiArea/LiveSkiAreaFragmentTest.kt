/*
 * Checks the ski area page against a facilities file built in the test. The progress rings must
 * show open counts out of maximums, and the paged list must show one page per listed group with
 * names, states, hours and difficulty. The group helper writes one named JSON group, and the
 * facilities string joins five of them into one object that liveData writes as anlagen.json. A
 * second test writes the data files only after the app is running and expects Live to show them
 * once the user has left and returned.
 */
package com.zenrora.sflapp.viewcontroller.live.skiArea

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.FacilityProgressRingView
import com.zenrora.sflapp.viewcontroller.live.live
import com.zenrora.sflapp.viewcontroller.live.liveData
import com.zenrora.sflapp.viewcontroller.live.retryAndLeaveFor
import com.zenrora.sflapp.viewcontroller.live.text
import com.zenrora.sflapp.viewcontroller.live.texts
import com.zenrora.sflapp.viewcontroller.live.weather
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveSkiAreaFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Builds one "name":{...} member; displayName is the name with its first letter upper-cased,
     * so "ropeways" shows as "Ropeways", and extra is appended after the data array, e.g. the
     * maxOpened and opened pair.
     */
    private fun group(name: String, rows: String, extra: String = "") = """"$name":{"displayName":{"en":"${name.capitalize()}"},"lastModification":0,"data":[$rows]$extra}"""
    /**
     * Five groups joined by commas inside braces; trails has an empty data array and no counts,
     * restaurants has no counts at all.
     */
    private val anlagen = "{" + listOf(
        group("ropeways", """{"name":"Gondola A","liftType":"gondola","operatingTime":"08:30 - 16:30","state":"open"},{"name":"Chair B","liftType":"chair6","state":"close"}""", ""","maxOpened":4.0,"opened":1.0"""),
        group("slopes", """{"name":"Run 1","difficulty":"medium","state":"inPreparation"},{"name":"Run 2","difficulty":"skiroute","state":"notDefined"}""", ""","maxKm":10.4,"openedKm":6.6"""),
        group("trails", ""), group("restaurants", """{"name":"Hut","state":"open"}"""),
        group("conveyorBelt", """{"name":"Belt","state":"open"}""", ""","maxOpened":2.0,"opened":1.0""")).joinToString(",") + "}"

    @Test
    fun ringsWithOpenCountsAndPagedGroupsWithStatesAndDifficulty() = live(liveData(tmp.root, "winter", "anlagen.json" to anlagen)) { app, _ ->
        app.tap(text(R.string.skiArea))
        val ring = { id: Int -> app.activity.findViewById<FacilityProgressRingView>(id) }
        // Splits the ring's label on whitespace and rejoins with single spaces, so line breaks or
        // padding in the layout don't break the comparison.
        val count = { id: Int -> ring(id).findViewById<TextView>(R.id.textView_progressState).text.split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ") }
        assertEquals("1 ${text(R.string.of)} 4", count(R.id.progressRing_openFacilities))
        // The slope ring gets openedKm 6.6 and maxKm 10.4 and is expected to read "6 of 10", so
        // only whole kilometres are shown.
        assertEquals("6 ${text(R.string.of)} 10", count(R.id.progressRing_openSlopesKm))
        assertEquals("1 ${text(R.string.of)} 2", count(R.id.progressRing_openConveyorBelt))
        // The trails group has no km values and no rows, and its ring is expected to be hidden
        // entirely.
        assertEquals(View.GONE, ring(R.id.progressRing_openLoipeKm).visibility)

        val pager = app.activity.findViewById<RecyclerView>(R.id.recyclerView_facilities)
        // A page only has a view once it is laid out, so each position is scrolled to and settled
        // first; otherwise findViewByPosition returns null and the !! throws.
        val pages = (0 until pager.adapter!!.itemCount).map { i ->
            pager.scrollToPosition(i)
            app.settle()
            texts(pager.layoutManager!!.findViewByPosition(i)!!)
        }
        // Five groups go in but only three pages come out: the empty trails group and the conveyor
        // belt group get no page.
        assertEquals(3, pages.size)
        // State "open" reads as in operation and "close" as closed; the hours line appears only
        // for Gondola A, the one row with an operatingTime.
        assertEquals("Ropeways\nGondola A\n${text(R.string.operatingHours)}: 08:30 - 16:30\n${text(R.string.inOperation)}\nChair B\n${text(R.string.closed)}", pages[0])
        // Each difficulty is prefixed with "- ", and the states inPreparation and notDefined map
        // to their own strings.
        assertEquals("Slopes\nRun 1\n- ${text(R.string.medium)}\n${text(R.string.inPreparation)}\nRun 2\n- ${text(R.string.skiroute)}\n${text(R.string.notDefined)}", pages[1])
        assertEquals("Restaurants\nHut\n${text(R.string.inOperation)}", pages[2])
    }

    /** Retried loads of the weather and ski area pages that end after the user left Live are dropped; Live loads anew on return. */
    @Test
    fun retriesEndingAfterLeavingLiveAreDropped() = live(liveData(tmp.root, "winter")) { app, _ ->
        liveData(tmp.root, "winter", "anlagen.json" to anlagen, "weather.json" to weather)
        // The facility and weather files exist only from the second liveData call on, after the
        // app has already started.
        app.retryAndLeaveFor(R.id.navigation_home)
        // Both the ski area row and the weather text from the weather fixture must show after
        // coming back to Live.
        assertTrue(app.tap(text(R.string.live)).tap(text(R.string.skiArea)).screen().run { contains("Gondola A") && contains("Sat described") })
    }
}
