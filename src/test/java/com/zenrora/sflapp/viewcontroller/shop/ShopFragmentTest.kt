/*
 * Tests the shop tab, a web view whose URL carries a sign-on code only for a logged-in customer.
 * logIn walks the quick tour's login page as a user does and waits for MainActivity. The logged-in
 * test waits for a URL with code=, checks its form, then checks that back steps back in the shop's
 * history before leaving the app; the logged-off test expects the plain shop URL.
 */
package com.zenrora.sflapp.viewcontroller.shop

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginFragment
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.region.web
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** From the first start's quick tour, logs in through the app's login page as a user does. */
internal fun AppDriver.logIn(email: String, password: String): AppDriver {
    tap(activity.getString(R.string.loginOrRegister))
    // Works only on a first start, where the login page is attached after the tap.
    val page = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is LoginFragment }.requireView()
    page.findViewById<EditText>(R.id.editText_email).setText(email)
    page.findViewById<EditText>(R.id.editText_password1).setText(password)
    page.findViewById<View>(R.id.button_registration).performClick()
    // Reaching MainActivity marks a successful login.
    return until { activity is MainActivity }
}

@RunWith(RobolectricTestRunner::class)
class ShopFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shop = "https://shop.example/checkout_shop.php"

    @Test
    fun loggedInCustomerGetsTheShopWithASignOnCodeAndBackStepsBackInTheShopFirst() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        val driver = AppDriver().launch().logIn("anna@example.com", "secret12").tap(app.getString(R.string.shop))
        val web = driver.web<ShopFragment>()
        // Polls until code= shows up, because the URL with the code may be loaded only after the
        // first page.
        val url = driver.until { shadowOf(web).lastLoadedUrl.contains("code=") }.let { shadowOf(web).lastLoadedUrl }
        // \Q...\E makes the shop URL match literally, dots and all, and \w+ needs at least one
        // word character after code=.
        assertTrue(url, Regex("\\Q$shop\\E\\?code=\\w+").matches(url))
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).pushEntryToHistory("$shop?step=2")
        // The first back goes from step 2 back to the signed-on shop URL in the web view; the
        // second leaves the app.
        val main = driver.back().activity
        assertEquals(url, web.originalUrl)
        driver.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun loggedOffTheShopHasNoCode() = AppDriver.Servers().use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        // Without a login the shop gets its plain URL with no query.
        assertEquals(shop, shadowOf(AppDriver().launch().tap(app.getString(R.string.shop)).web<ShopFragment>()).lastLoadedUrl)
    }
}
