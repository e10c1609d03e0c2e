/*
 * Checks the valley station webcams page, which is gated behind login. The first test starts
 * logged off, expects the gate text with the grid hidden, logs in through the login form reached
 * from the gate, then expects only the valley cameras in the grid and a working detail page. The
 * second test logs in directly through the SSORepository taken from the app's Kodein container,
 * opens the page and then forces a network reload of the customer data, expecting the grid to stay
 * visible. Both share the webcams fixture and the grid, names and detailPage helpers from the
 * webcams test file.
 */
package com.zenrora.sflapp.viewcontroller.live.valleystationwebcams

import android.view.View
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.MainApplication
import com.zenrora.sflapp.repository.SSORepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.zenrora.sflapp.R
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.live.live
import com.zenrora.sflapp.viewcontroller.live.liveData
import com.zenrora.sflapp.viewcontroller.live.text
import com.zenrora.sflapp.viewcontroller.live.webcams.detailPage
import com.zenrora.sflapp.viewcontroller.live.webcams.grid
import com.zenrora.sflapp.viewcontroller.live.webcams.names
import com.zenrora.sflapp.viewcontroller.live.webcams.webcams
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveValleyStationWebcamsFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun gateWhenLoggedOffThenLoginShowsTheGridAndTheDetail() = live(liveData(tmp.root, "winter", "webcams.json" to webcams)) { app, s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        app.tap(text(R.string.valleyStation))
        assertTrue(app.screen().contains(text(R.string.loggedOffValleyStaionWebcams)))
        // While logged off the grid is still in the layout but set to GONE.
        assertEquals(View.GONE, app.grid<LiveValleyStationWebcamsFragment>().visibility)

        // The register button leads to a screen hosting a LoginFragment; requireView throws if
        // that fragment has no view yet.
        val login = (app.tap(text(R.string.registerNow)).activity as FragmentActivity).supportFragmentManager.fragments.first { it is LoginFragment }.requireView()
        login.findViewById<EditText>(R.id.editText_email).setText("anna@example.com")
        login.findViewById<EditText>(R.id.editText_password1).setText("secret12")
        // The form is sent with the button whose id is button_registration, which on the login
        // page acts as the submit button.
        login.findViewById<View>(R.id.button_registration).performClick()
        assertTrue(app.follow().activity is MainActivity)

        app.tap(text(R.string.live)).tap(text(R.string.valleyStation))
        assertTrue(!app.screen().contains(text(R.string.loggedOffValleyStaionWebcams)))
        // Only entries with valleyCamera true are listed, in fixture order.
        assertEquals(listOf("Village", "Parking"), app.grid<LiveValleyStationWebcamsFragment>().names())
        assertTrue(app.tap("Parking").activity is LiveValleyStationWebcamsContentActivity)
        // Parking is the last of the two valley cameras, so its detail page starts with the
        // previous arrow only and no next arrow; the page text is the failure message.
        assertTrue(app.detailPage(), app.detailPage().startsWith("${text(R.string.previous)}\nParking\n"))
    }

    /** Customer data loaded again after the webcams (Loading, then Success) leaves the grid shown. */
    @Test
    fun customerReloadedAfterTheWebcamsKeepsTheGrid() = live(liveData(tmp.root, "winter", "webcams.json" to webcams)) { app, s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        // The repository instance comes from the application's Kodein container.
        val sso = (RuntimeEnvironment.getApplication() as MainApplication).kodein.instance<SSORepository>()
        // join inside runBlocking waits until the login job has finished, so the page opens as
        // logged in.
        runBlocking { sso.login("anna@example.com", "secret12").launchExecute(GlobalScope).join() }
        app.tap(text(R.string.valleyStation))
        // Reloads the customer data from the network after the page is already showing its
        // webcams, as the doc comment above describes.
        runBlocking { sso.getCustomerData(NetworkMode.ForceUpdateFormNetwork()).launchExecute(GlobalScope).join() }
        // follow() lets the app handle what the reload started before the grid is checked.
        assertTrue(app.follow().grid<LiveValleyStationWebcamsFragment>().isShown)
        assertEquals(listOf("Village", "Parking"), app.grid<LiveValleyStationWebcamsFragment>().names())
    }
}
