package com.zenrora.sflapp.viewcontroller.mysfl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.generalsolutions.baselibrary.dao.DaoEmptyException
import com.google.gson.JsonObject
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginFragment
import com.zenrora.sflapp.viewcontroller.quicktour.login.configDao
import com.zenrora.sflapp.viewcontroller.quicktour.login.submit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

internal fun text(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Whether every text shows on the screen. */
internal fun AppDriver.shows(vararg texts: String) = screen().lines().containsAll(texts.toList())

/** All views under [v]. */
internal fun views(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** Taps what shows [label] without following, so that an intent for another app is left to be read. */
internal fun AppDriver.press(label: String) {
    var v: View? = views(activity.window.decorView).first { (it as? TextView)?.text?.toString() == label }
    while (!v!!.isClickable) v = v.parent as? View
    v.performClick()
    settle()
}

/** Registers Anna (password secret12) at the sign-in stand-in; the object is the server's record of her. */
internal fun AppDriver.Servers.anna(): JsonObject =
    signIn.addCustomer("anna@example.com", "secret12").apply { addProperty("firstname", "Anna") }

/** Logs Anna in on the shown login page. */
internal fun AppDriver.logIn() = submit<LoginFragment>("anna@example.com", "secret12").until { activity is MainActivity }

/** Logs Anna in from the quick tour, as a new user does, and opens My SFL from the main screen. */
internal fun loggedInMySfl(): AppDriver = AppDriver().launch().tap(text(R.string.loginOrRegister)).logIn().tap(text(R.string.profile))

@RunWith(RobolectricTestRunner::class)
class MySflListActivityTest {
    private val rows = listOf(R.string.settings, R.string.tipsAndTricks, R.string.notificationCenter, R.string.dataProtection,
        R.string.imprint).map(::text).toTypedArray()

    @Test
    fun rowsLoggedOffAndInGreetingDeveloperModeAfter21TapsAndLogout() = AppDriver.Servers().use { s ->
        s.anna()
        val app = AppDriver().launch().tap(text(R.string.skip)).tap(text(R.string.profile))
        assertTrue(app.shows(text(R.string.signIn), *rows))
        assertFalse(app.shows(text(R.string.myData)) || app.shows(text(R.string.logout)))

        app.tap(text(R.string.signIn)).logIn().tap(text(R.string.profile))
        assertTrue(app.activity is MySflListActivity)
        assertTrue(app.shows(text(R.string.hello), "Anna", text(R.string.myData), text(R.string.logout), *rows))
        assertFalse(app.shows(text(R.string.signIn)))

        val prefs = ConfSharedPreferenceDao.singleton()
        repeat(20) { app.activity.findViewById<View>(R.id.textView_subTitle).performClick() }
        assertFalse(prefs.isDeveloperModeActive)
        app.tap(text(R.string.mySflSubtitle))
        assertTrue(prefs.isDeveloperModeActive)
        assertEquals(text(R.string.activatedTestModus), ShadowToast.getTextOfLatestToast())

        app.tap(text(R.string.logout))
        assertTrue(app.shows(text(R.string.signIn), *rows, "Developer options"))
        assertFalse(app.shows("Anna") || app.shows(text(R.string.myData)))
        assertThrows(DaoEmptyException::class.java) { configDao().loadAuthInfo() }
        assertTrue(app.back().tap(text(R.string.profile)).shows(text(R.string.signIn)))
    }
}
