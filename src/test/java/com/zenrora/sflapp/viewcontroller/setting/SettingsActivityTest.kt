/*
 * Checks that the settings screen mirrors the system notification setting instead of keeping its
 * own. push() reads the switch as shown together with the flag in ConfSharedPreferenceDao, the one
 * the push service reads. Pressing the switch opens the system page for this app, and each return
 * to settings reads the system state again.
 */
package com.zenrora.sflapp.viewcontroller.setting

import android.app.NotificationManager
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.viewcontroller.mysfl.press
import com.zenrora.sflapp.viewcontroller.mysfl.shows
import com.zenrora.sflapp.viewcontroller.mysfl.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The push switch as shown, and as the push service reads it. */
    private fun AppDriver.push(): Pair<Boolean, Boolean> {
        // single() expects the settings activity to hold exactly one fragment, the preference
        // fragment.
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        return fragment.findPreference<SwitchPreference>("isPushnotificationActivated")!!.isChecked to
            ConfSharedPreferenceDao.singleton().isPushnotificationActive
    }

    @Test
    fun pushSwitchFollowsTheSystemSettingAndOpensItsPageVersionShown() = AppDriver.Servers().use {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Notifications are turned off at system level before launch, so the switch and the flag
        // must both start off.
        notifications.setNotificationsEnabled(false)
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        val app = AppDriver().launch().tap(text(R.string.profile)).tap(text(R.string.settings))
        assertTrue(app.activity is SettingsActivity && app.shows(text(R.string.softwareVersion), "4.1.16"))
        assertEquals(false to false, app.push())

        app.press(text(R.string.pushNotifications))
        // Pressing the switch opens the app-details settings page for this package instead of
        // flipping the switch.
        val page = shadowOf(context).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.action)
        assertEquals(Uri.fromParts("package", context.packageName, null), page.data)
        // Off and then on: going back and reopening settings must bring both the switch and the
        // stored flag in line with the system.
        for (enabled in listOf(false, true)) {
            notifications.setNotificationsEnabled(enabled)
            assertEquals(enabled to enabled, app.back().tap(text(R.string.settings)).push())
        }
    }
}
