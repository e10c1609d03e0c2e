/*
 * Tests the registration tab of the quick tour with the submit, dialog and configDao helpers from
 * the login test. registration() opens the quick tour and clicks tab 1 of the TabLayout to show
 * RegistrationFragment, and page() reads which ViewPager page is shown, 0 being login. The tests
 * check the dialogs, the activation mails recorded by the sign-in stub and the customer stored in
 * ConfigurationDao.
 */
package com.zenrora.sflapp.viewcontroller.quicktour.registration

import android.content.DialogInterface.BUTTON_POSITIVE
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginFragment
import com.zenrora.sflapp.viewcontroller.quicktour.login.configDao
import com.zenrora.sflapp.viewcontroller.quicktour.login.dialog
import com.zenrora.sflapp.viewcontroller.quicktour.login.submit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RegistrationFragmentTest {
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun AppDriver.page() = activity.findViewById<ViewPager>(R.id.viewPager).currentItem
    /**
     * apply keeps the driver as the result while the tab is switched.
     */
    private fun registration() = AppDriver().launch().tap(text(R.string.loginOrRegister)).apply {
        activity.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.view.performClick()
        // follow() after the tab click lets the pager finish switching before submit looks up the
        // fragment.
        follow()
    }

    @Test
    fun registrationCreatesTheCustomerWithConsentsThenLogin() = AppDriver.Servers().use { s ->
        val driver = registration().submit<RegistrationFragment>("neu@example.com", "secret12")
        // After OK on the almost-complete message the pager is back on login (page 0) and exactly
        // one activation mail went to the new address.
        assertEquals(text(R.string.registrationIsAlmostComplete), driver.dialog(BUTTON_POSITIVE))
        assertEquals(0, driver.page())
        val mail = s.signIn.mails().single()
        assertEquals(listOf("activation", "neu@example.com"), listOf(mail["type"], mail["email"]))
        val consents = configDao().loadCustomer().consents!!
        // The stored customer has dskConsent set and newsletterConsent unset; the same driver then
        // logs in with the new account.
        assertEquals(listOf(true, false), listOf(consents.dskConsent, consents.newsletterConsent))
        driver.submit<LoginFragment>("neu@example.com", "secret12").until { activity is MainActivity }
        assertEquals("neu@example.com", configDao().loadAuthInfo().username)
    }

    @Test
    fun validationErrorsAndExistingAccounts() = AppDriver.Servers().use { s ->
        val driver = registration()
        // Rejected inputs: an e-mail without a top-level domain, an empty password, and
        // "abcdefgh", which fails the password syntax while "secret12" passes.
        for ((input, message) in listOf(Pair("neu@example" to "secret12", R.string.byEmailWrongSyntaxInfo),
                Pair("neu@example.com" to "", R.string.passwordEmptyInfo),
                Pair("neu@example.com" to "abcdefgh", R.string.byPasswordWrongSyntaxInfo))) {
            driver.submit<RegistrationFragment>(input.first, input.second)
            assertEquals(text(message), driver.dialog(BUTTON_POSITIVE))
        }
        // Existing accounts with dskState ja, pending and nein each show their own message, and OK
        // is pressed each time.
        for ((state, message) in listOf("ja" to R.string.dskStateYesByRegistrationInfo,
                "pending" to R.string.dskStatePendingByRegistrationInfo, "nein" to R.string.dskStateNonDskByRegistrationInfo)) {
            s.signIn.addCustomer("$state@example.com", "secret12").addProperty("dskState", state)
            driver.submit<RegistrationFragment>("$state@example.com", "secret12")
            assertEquals(text(message), driver.dialog(BUTTON_POSITIVE))
        }
        // Only the nein account gets a mail, after its OK; the pending account's OK returns to
        // login, so the pager ends on page 0.
        assertEquals(text(R.string.successSendEmailInfo), driver.dialog(BUTTON_POSITIVE)) // nein: OK resends
        assertEquals(listOf("nein@example.com"), s.signIn.mails().map { it["email"] })
        assertEquals(0, driver.page()) // pending: OK goes to login
    }
}
