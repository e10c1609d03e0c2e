/*
 * Launches the app on the shared test feed, taps the alert tile and checks that the opened screen
 * shows the alert link, the toolbar title and the up button. Both the up button and back must
 * return to MainActivity.
 */
package com.zenrora.sflapp.viewcontroller.home

import com.zenrora.sflapp.R
import com.zenrora.sflapp.viewcontroller.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FixedPlaceWebViewActivityTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun loadsTheLinkWithToolbarAndBack() = Feed.launch(tmp.root) { app ->
        val web = app.tap("Storm").activity
        assertTrue(app.screen().contains("web: " + Feed.URL + "alert"))
        assertTrue(app.screen().lines().containsAll(listOf(web.s(R.string.mySfl), web.s(R.string.abc_action_bar_up_description))))
        assertTrue(app.tap(web.s(R.string.abc_action_bar_up_description)).activity is MainActivity)
        assertTrue(app.tap("Storm").back().activity is MainActivity)
    }
}
