package com.zenrora.sflapp.viewcontroller

import androidx.fragment.app.FragmentActivity
import at.generalsolutions.baselibrary.extenstion.getVisibleFragment
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.viewcontroller.emergency.EmergencyActivity
import com.zenrora.sflapp.viewcontroller.home.HomeFragment
import com.zenrora.sflapp.viewcontroller.live.LiveFragment
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayFragment
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListActivity
import com.zenrora.sflapp.viewcontroller.region.RegionFragment
import com.zenrora.sflapp.viewcontroller.shop.ShopFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsProfileIconEmergencyAndBack() = AppDriver.Servers().use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        val app = AppDriver().launch()
        val main = app.activity as MainActivity
        val shown = { getVisibleFragment((app.activity as FragmentActivity).supportFragmentManager) }
        assertTrue(shown() is HomeFragment)
        val tabs = mapOf(R.string.live to LiveFragment::class, R.string.region to RegionFragment::class,
            R.string.myHoliday to MyHolidayFragment::class, R.string.shop to ShopFragment::class,
            R.string.home to HomeFragment::class)
        for ((title, type) in tabs) {
            app.tap(main.getString(title))
            assertTrue(type.isInstance(shown()))
        }

        assertTrue(app.tap(main.getString(R.string.emergency)).activity is EmergencyActivity)
        assertTrue(app.back().activity === main)
        assertTrue(app.tap(main.getString(R.string.profile)).activity is MySflListActivity)
        app.back().back()
        assertTrue(main.isFinishing)
    }
}
