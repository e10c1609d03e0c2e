/*
 * Tests the My Holiday page, a web view loaded for the logged-in customer. The first test ages the
 * stored login, opens the page, finishes the page load by hand through the web view client and
 * expects a renewed access token and the customer's email to be passed into the page, then expects
 * the introduction to disappear for good once understood. The second test makes the stored login
 * unusable and expects the update button to lead to the error text. Both read and write the stored
 * auth info through the ConfigurationDao from the app's Kodein container.
 */
package com.zenrora.sflapp.viewcontroller.myholiday

import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.viewcontroller.region.web
import com.zenrora.sflapp.viewcontroller.shop.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyHolidayFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken lazily so the lookup happens inside the test, after Robolectric has created the
     * application.
     */
    private val dao: ConfigurationDao by lazy { (app as KodeinAware).kodein.instance<ConfigurationDao>() }

    @Test
    fun plannerLoadsLoggedInWithTheTokenBehindTheInstructionUntilUnderstood() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12").addProperty("piaToken", "acc42")
        val driver = AppDriver().launch().logIn("anna@example.com", "secret12")
        // Moves the stored login time back 3,700,000 ms, about 61.7 minutes, so the next page
        // finish must come with a new access token.
        dao.saveAuthInfo(dao.loadAuthInfo().apply { timestamp -= 3_700_000 })
        val aged = dao.loadAuthInfo().accessToken
        driver.tap(app.getString(R.string.myHoliday))
        val web = driver.web<MyHolidayFragment>()
        assertEquals("https://app.pia4you.com/acc42", shadowOf(web).lastLoadedUrl)
        // Robolectric's web view loads nothing itself, so the page finish is called by hand to set
        // off the token injection.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val token = dao.loadAuthInfo().accessToken
        assertFalse(token == aged)
        // The injected script stores the new token and the email under keys prefixed with the
        // piaToken value, acc42.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("'acc42__sso_token','$token'"))
        assertTrue(shadowOf(web).lastLoadedUrl.contains("'acc42__sso_email','anna@example.com'"))

        assertTrue(driver.screen().contains(app.getString(R.string.piaIntroductionText)))
        driver.tap(app.getString(R.string.understood))
        // Understood is stored in the preferences and the web view becomes visible.
        assertTrue(ConfSharedPreferenceDao.singleton().isPiaInstructionUnderstood && web.isShown)
        assertTrue(driver.tap(app.getString(R.string.home)).tap(app.getString(R.string.myHoliday)).web<MyHolidayFragment>().isShown)
        // Opened again from home, the page shows the web view without the introduction.
        assertFalse(driver.screen().contains(app.getString(R.string.piaIntroductionText)))
    }

    @Test
    fun failedUpdateShowsTheError() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        val driver = AppDriver().launch().logIn("anna@example.com", "secret12").tap(app.getString(R.string.myHoliday))
        val update = app.getString(R.string.piaUpdateButtonText)
        driver.until { driver.screen().contains(update) }
        // A stale refresh token together with an aged timestamp means the update can't renew the
        // login.
        dao.saveAuthInfo(dao.loadAuthInfo().apply { refreshToken = "stale"; timestamp -= 3_700_000 })
        val error = app.getString(R.string.errorHasOccurredInfo)
        // until polls until the error text appears; the final check fails the test if it never
        // does.
        assertTrue(driver.tap(update).until { driver.screen().contains(error) }.screen().contains(error))
    }
}
