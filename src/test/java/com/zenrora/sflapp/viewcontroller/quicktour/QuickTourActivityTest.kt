/*
 * Tests the quick tour: six pages with a row of dots that highlights the current page, a button to
 * the login and registration screen with two tabs, and skip, which goes to the main screen and
 * finishes the tour. Highlighted dots are found by comparing each dot's text colour with sflGelb.
 */
package com.zenrora.sflapp.viewcontroller.quicktour

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.DotsLinearView
import com.zenrora.sflapp.viewcontroller.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickTourActivityTest {

    @Test
    fun pagesWithDotsAndButtonsToLoginAndRegistration() = AppDriver.Servers().use {
        val app = AppDriver().launch()
        val tour = app.activity as QuickTourActivity
        val dots = tour.findViewById<DotsLinearView>(R.id.linearLayout_walkthrough_dots)
        // Indexes of the dots drawn in the highlight colour; exactly one is expected at a time.
        val highlighted = { (0 until dots.childCount).filter { i ->
            (dots.getChildAt(i) as TextView).currentTextColor == ContextCompat.getColor(tour, R.color.sflGelb) } }
        val pager = tour.findViewById<ViewPager>(R.id.viewPaper)
        assertEquals(6, pager.adapter!!.count)
        assertEquals(6, dots.childCount)
        assertEquals(listOf(0), highlighted())
        // Jumps to the last page, index 5, and settles so the dots update.
        pager.currentItem = 5
        app.settle()
        assertEquals(listOf(5), highlighted())
        assertTrue(app.screen().contains(tour.getString(R.string.quickTourConfigTitle6)))

        val login = app.tap(tour.getString(R.string.loginOrRegister)).activity as LoginAndRegistrationActivity
        val tabs = login.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf(login.getString(R.string.login), login.getString(R.string.registration)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Clicking the second tab must switch the pager to the registration page, index 1.
        tabs.getTabAt(1)!!.view.performClick()
        app.settle()
        assertEquals(1, login.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // Back returns to the same tour instance, not a new one.
        assertTrue(app.back().activity === tour)
        assertTrue(app.tap(tour.getString(R.string.skip)).activity is MainActivity)
        // After skip the tour is finishing, so back can't return to it.
        assertTrue(tour.isFinishing)
    }
}
