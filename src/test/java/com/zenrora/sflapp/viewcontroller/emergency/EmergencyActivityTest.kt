/*
 * Opens the emergency screen from the main activity, with servers whose app config sets the
 * season, and checks the listed numbers, the call permission flow and where the emergency-app
 * button leads. The emergency helper copies the config into a temporary folder with the season
 * swapped and starts the servers on that folder. It then launches, taps the emergency entry and
 * waits until the main layout is shown before it runs the check. press clicks a button inside a
 * given container and returns the next intent the application started, or null if there is none.
 */
package com.zenrora.sflapp.viewcontroller.emergency

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Before
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EmergencyActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val emergencyApp = app.getString(R.string.link_packagename_emergency)

    /**
     * season replaces the quoted winter value in the config text, so a config without that exact
     * token stays winter.
     */
    private fun <T> emergency(season: String = "winter", check: (AppDriver) -> T): T {
        File(tmp.root, "appConfig.json").writeText(File("stubs/server/data/appConfig.json").readText().replace("\"winter\"", "\"$season\""))
        return AppDriver.Servers(tmp.root).use {
            ConfSharedPreferenceDao.singleton().isFirstTime = false
            val driver = AppDriver().launch().tap(app.getString(R.string.emergency))
            // Waiting until the layout is shown keeps the checks from running before the screen
            // has content.
            check(driver.until { driver.activity.findViewById<android.view.View>(R.id.constraintLayout_main).isShown })
        }
    }

    /** Taps the button [id] inside the view [parent] and hands back the intent the app started. */
    private fun AppDriver.press(parent: Int, id: Int = R.id.button_call): Intent? {
        activity.findViewById<android.view.View>(parent).findViewById<Button>(id).performClick()
        // nextStartedActivity takes the intent off the queue, so each press sees only what it
        // started itself.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun winterNumbersCallWithPermissionAndStorePageWithoutTheApp() = emergency { driver ->
        val screen = driver.screen()
        for (text in listOf(R.string.emergencyEuroNumber, R.string.emergencyAmbulanceNumber, R.string.emergencyMountainNumber))
            assertTrue(screen, screen.contains(app.getString(text)))
        assertTrue(screen, screen.contains("In an emergency stay calm"))

        // Without the permission, the first button asks for CALL_PHONE, and the assertion checks
        // that it is the only permission requested.
        driver.press(R.id.emergencyButton1)
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(driver.activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // After the permission is granted, the third button starts a direct call intent with its
        // number.
        val call = driver.press(R.id.emergencyButton3)!!
        assertEquals(Intent.ACTION_CALL to "tel:140", call.action to call.dataString)

        // With no emergency app installed, the button opens the store link.
        val store = driver.press(R.id.notfallAppButtonView_soseualp)!!
        assertEquals(app.getString(R.string.link_appstore_emergency), store.dataString)
    }

    @Test
    fun summerHidesTheSkiNumber() = emergency("sommer") { driver ->
        assertFalse(driver.screen().contains(app.getString(R.string.emergencyMountainNumber)))
        assertTrue(driver.screen().contains(app.getString(R.string.emergencyEuroNumber)))
    }

    @Test
    fun installedEmergencyAppIsOpenedInsteadOfTheStore() = emergency { driver ->
        val main = ComponentName(emergencyApp, "$emergencyApp.Main")
        // Registers a launcher activity for the emergency app's package so the package manager can
        // resolve it. The button must then start that component.
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(main, driver.press(R.id.notfallAppButtonView_soseualp)!!.component)
        // The store must not be opened as well, so no further intent is queued.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
