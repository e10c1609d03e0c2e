/*
 * Drives the quick tour's login page through AppDriver under Robolectric, against the stub servers
 * opened by AppDriver.Servers, and defines helpers that other page tests reuse. submit finds the
 * attached fragment of the given type, fills its e-mail field and, if given, its password field,
 * clicks a button and lets the driver follow. dialog waits for the newest showing androidx
 * AlertDialog, reads its message and can press one of its buttons. Each test seeds customers on
 * the sign-in stub, walks the screens and then checks the stored ConfigurationDao data, the mails
 * the stub recorded or the backend's identity calls. A dialog must be closed through dialog(press)
 * before the next submit, because dialog always reads the last showing one.
 */
package com.zenrora.sflapp.viewcontroller.quicktour.login

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import co.ralbevio.mobile.push.sdk.api.MceSdk
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.LoginAndRegistrationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Fills the e-mail and password fields of the shown page of type [F] and taps its button [button]. */
internal inline fun <reified F : Fragment> AppDriver.submit(email: String, password: String?, button: Int = R.id.button_registration): AppDriver {
    // first { it is F } throws if no fragment of type F is attached, and requireView throws if
    // that fragment has no view yet, so the page must already be on screen.
    val view = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is F }.requireView()
    view.findViewById<EditText>(R.id.editText_email).setText(email)
    // A null password leaves the password field as it is, which the forgot-password flow relies
    // on, since it needs only the e-mail.
    password?.let { view.findViewById<EditText>(R.id.editText_password1).setText(it) }
    view.findViewById<android.view.View>(button).performClick()
    // Returns the driver from follow() so calls chain, as in submit(...).until { ... }.
    return follow()
}

/** Waits for an alert dialog and returns its text; [press] taps one of its buttons afterwards. */
internal fun AppDriver.dialog(press: Int? = null): String {
    // A lambda rather than a value, because a dialog can appear between polls; lastOrNull picks
    // the newest dialog that is still showing, so earlier closed ones are skipped, and only
    // androidx AlertDialogs match.
    val shown = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is AlertDialog } as AlertDialog? }
    until { shown() != null }
    val dialog = shown()!!
    // android.R.id.message is the view that holds the dialog's message; !! fails on a dialog
    // without a message text.
    val text = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
    // press takes a DialogInterface button constant such as BUTTON_POSITIVE; follow() afterwards
    // lets whatever the button starts run before the test goes on, and with null the dialog stays
    // open.
    press?.let { dialog.getButton(it).performClick(); follow() }
    return text
}

/**
 * Reads the app's own ConfigurationDao from the application's Kodein container, so tests see what
 * the app stored; it fails with a ClassCastException if the application is not KodeinAware.
 */
internal fun configDao() = (RuntimeEnvironment.getApplication() as KodeinAware).kodein.instance<ConfigurationDao>()

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = app.getString(id)
    // Launches the app, taps the login-or-register entry and submits on the LoginFragment;
    // R.id.button_registration is the button the tests click for a plain submit on both the login
    // and registration pages.
    private fun login(email: String, password: String?, button: Int = R.id.button_registration) =
        AppDriver().launch().tap(text(R.string.loginOrRegister)).submit<LoginFragment>(email, password, button)

    @Test
    fun passwordLoginStoresTokensLoadsCustomerAndSendsIdentity() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        // A successful login leaves the quick tour, so waiting for MainActivity marks the end of
        // the login.
        val driver = login("anna@example.com", "secret12").until { activity is MainActivity }
        val dao: ConfigurationDao = configDao()
        assertEquals("anna@example.com", dao.loadAuthInfo().username)
        assertTrue(dao.loadAuthInfo().accessToken!!.isNotEmpty())
        assertEquals("anna@example.com", dao.loadCustomer().email)
        val push = MceSdk.getRegistrationClient().getRegistrationDetails(app)
        // single() fails unless exactly one identity call went out, and that call must carry the
        // e-mail plus the push SDK's userId and channelId under mobileUserId and channelId.
        val identity = s.backend.identityCalls().single()
        assertEquals(listOf("anna@example.com", push.userId, push.channelId),
            listOf(identity["email"], identity["mobileUserId"], identity["channelId"]))
    }

    @Test
    fun validationErrorsAndWrongPasswordShowTheirMessages() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        val driver = AppDriver().launch().tap(text(R.string.loginOrRegister))
        // Pairs of (e-mail, password) and the expected message, run on one driver in order: empty
        // e-mail, an e-mail without a domain, an empty password, a password too weak to pass
        // ("abc"), and a well-formed but wrong password; each dialog is closed with OK before the
        // next input.
        for ((input, message) in listOf(Pair("" to "secret12", R.string.mailEmptyInfo),
                Pair("anna@" to "secret12", R.string.byEmailWrongSyntaxInfo),
                Pair("anna@example.com" to "", R.string.loginPasswordEmptyInfo),
                Pair("anna@example.com" to "abc", R.string.byPasswordWrongSyntaxInfo),
                Pair("anna@example.com" to "wrong123", R.string.wrongeEmailOrPasswordInfo))) {
            driver.submit<LoginFragment>(input.first, input.second)
            assertEquals(text(message), driver.dialog(DialogInterface.BUTTON_POSITIVE))
        }
        // After all the failures the user is still on the login screen and no identity call was
        // made.
        assertTrue(driver.activity is LoginAndRegistrationActivity)
        assertTrue(s.backend.identityCalls().isEmpty())
    }

    @Test
    fun consentStatesOfTheExistsCheck() = AppDriver.Servers().use { s ->
        val driver = login("new@example.com", "secret12")
        // An unknown e-mail shows the not-existing message, and OK moves the pager to page 1, the
        // tab that RegistrationFragmentTest opens for registration.
        assertEquals(text(R.string.customerNotExistByRestPasswordInfo), driver.dialog(DialogInterface.BUTTON_POSITIVE))
        assertEquals(1, driver.activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        (driver.activity as LoginAndRegistrationActivity).goToLogin()
        // For the dskState values nonDSK and nein, login shows the state's message; OK on it sends
        // an activation mail, which a second dialog confirms.
        for ((state, message) in listOf("nonDSK" to R.string.dskStateNonDskByLoginInfo, "nein" to R.string.dskStateNoByLoginInfo)) {
            s.signIn.addCustomer("$state@example.com", "secret12").addProperty("dskState", state)
            driver.submit<LoginFragment>("$state@example.com", "secret12")
            assertEquals(text(message), driver.dialog(DialogInterface.BUTTON_POSITIVE))
            assertEquals(text(R.string.successSendEmailInfo), driver.dialog(DialogInterface.BUTTON_POSITIVE))
            assertEquals("activation", s.signIn.mails().last()["type"])
        }
        // One activation mail per state, two in all.
        assertEquals(2, s.signIn.mails().size)
    }

    @Test
    fun pendingAccountResendsTheActivationMail() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12").addProperty("dskState", "pending")
        val driver = login("anna@example.com", "secret12")
        // For a pending account the mail is resent from the negative button; the confirmation
        // dialog is then only read, not pressed.
        assertEquals(text(R.string.dskStatePendingByLoginInfo), driver.dialog(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(text(R.string.successSendEmailInfo), driver.dialog())
        val mail = s.signIn.mails().single()
        assertEquals(listOf("activation", "anna@example.com"), listOf(mail["type"], mail["email"]))
        assertTrue(mail["url"]!!.isNotEmpty())
    }

    @Test
    fun forgotPasswordSendsTheResetMail() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        // A null password with the forget-password button submits the e-mail alone.
        val driver = login("anna@example.com", null, R.id.button_forgetPassword)
        assertEquals(text(R.string.successSendEmailForRestPasswordInfo), driver.dialog())
        val mail = s.signIn.mails().single()
        assertEquals(listOf("password-reset", "anna@example.com"), listOf(mail["type"], mail["email"]))
        assertTrue(mail["url"]!!.isNotEmpty())
    }

    @Test
    fun resetMailOnlyForConsentingAccounts() = AppDriver.Servers().use { s ->
        val driver = login("", null, R.id.button_forgetPassword)
        assertEquals(text(R.string.mailEmptyInfo), driver.dialog(DialogInterface.BUTTON_POSITIVE))
        for ((state, message) in listOf("pending" to R.string.dskStatePendingResetPasswordInfo,
                "nein" to R.string.dskStateNonByResetPasswordInfo)) {
            s.signIn.addCustomer("$state@example.com", "secret12").addProperty("dskState", state)
            driver.submit<LoginFragment>("$state@example.com", null, R.id.button_forgetPassword)
            assertEquals(text(message), driver.dialog(DialogInterface.BUTTON_POSITIVE))
        }
        assertTrue(s.signIn.mails().isEmpty())
    }
}
