/*
 * Checks the weather page of the Live section against the weather fixture: today's values, the
 * daily rows that expand one at a time, and the expandable description text. Screen text is
 * matched line by line, the rows are read through each WeatherViewCell's expanded state, and the
 * description is checked after the main looper has run its expand step.
 */
package com.zenrora.sflapp.viewcontroller.live.weather

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import at.blogc.android.views.ExpandableTextView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.WeatherViewCell
import com.zenrora.sflapp.viewcontroller.live.live
import com.zenrora.sflapp.viewcontroller.live.liveData
import com.zenrora.sflapp.viewcontroller.live.text
import com.zenrora.sflapp.viewcontroller.live.weather
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveWeatherFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun todayDaysExpandingRowsDescriptionSnowAndAvalanche() = live(liveData(tmp.root, "winter", "weather.json" to weather)) { app, _ ->
        val screen = app.screen()
        // Each value must be a whole line of the screen text, not just a substring; the failure
        // message names the missing value.
        for (shown in listOf("2 ° max", "-8 ° min", "2.500 m", "1 ${text(R.string.hour)}", "Sat described", "considerable", "Danger 3", "120 cm", "30 cm", "15 cm", "--"))
            assertTrue(shown, screen.lines().contains(shown))
        val rows = app.activity.findViewById<RecyclerView>(R.id.recyclerView_weather)
        // Reads the expanded flag of every row currently in the list.
        val expanded = { (0 until rows.childCount).map { (rows.getChildAt(it) as WeatherViewCell).isExpanded() } }
        assertEquals(2, rows.childCount)
        // Tapping a row expands it; tapping another collapses the first, and tapping the open row
        // again leaves all closed.
        assertEquals(listOf(true, false), app.tap("Sunday").let { expanded() })
        assertEquals(listOf(false, true), app.tap("Monday").let { expanded() })
        assertEquals(listOf(false, false), app.tap("Monday").let { expanded() })

        val description = app.activity.findViewById<ExpandableTextView>(R.id.expandableTextView_description)
        app.tap(text(R.string.expand))
        // The expand runs on the main looper, so it is idled for a second before isExpanded is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(description.isExpanded)
    }
}
