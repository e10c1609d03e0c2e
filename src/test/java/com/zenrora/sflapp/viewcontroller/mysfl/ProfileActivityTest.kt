/*
 * Tests the My Data profile screen against the server record of the test customer. The first test
 * seeds the record, checks every field and the country picker, blocks saving with an empty first
 * name, sets a camera picture and views it full screen, saves changes and checks the server
 * record, reopens the screen and asks for the password reset mail. The second test replaces the
 * access token with an expired one, first keeping the refresh token and then making it stale, and
 * expects the profile to load either way with a fresh token stored. Seeded server values reach the
 * form only through the app's requests, so the form values prove each round trip.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.viewpager.widget.ViewPager
import com.hbb20.CountryCodePicker
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.ProfileHeaderView
import com.zenrora.sflapp.viewcontroller.quicktour.login.configDao
import com.zenrora.sflapp.viewcontroller.quicktour.login.dialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @Test
    fun dataShownEditedAndSavedAsTheFormSaysPictureFullScreenAndPasswordMail() = AppDriver.Servers().use { s ->
        val anna = s.anna()
        // Extra fields on the server record; street and house number are kept apart there.
        mapOf("lastname" to "Huber", "street" to "Dorfstraße", "houseNumber" to "1", "zip" to "6020", "city" to "Innsbruck",
            "countryCode" to "at", "phone" to "+43 512 1").forEach { (k, v) -> anna.addProperty(k, v) }
        val app = loggedInMySfl().tap(text(R.string.myData))
        val profile = app.activity as ProfileActivity
        val field = { id: Int -> profile.findViewById<EditText>(id) }
        val fields = listOf(R.id.editText_firstname, R.id.editText_lastname, R.id.editText_email, R.id.editText_telefon,
            R.id.editText_streetHousenumber, R.id.editText_postcode, R.id.editText_place)
        // The street field shows only the street, "Dorfstraße", without the house number.
        assertEquals(listOf("Anna", "Huber", "anna@example.com", "+43 512 1", "Dorfstraße", "6020", "Innsbruck"),
            fields.map { field(it).text.toString() })
        // Country code "at" is shown upper-cased by the picker.
        assertEquals("AT", profile.findViewById<CountryCodePicker>(R.id.country_picker).selectedCountryNameCode)

        field(R.id.editText_firstname).setText("")
        app.tap(text(R.string.save))
        // Saving with an empty first name shows an error dialog instead of saving; dialog returns
        // its message and presses the positive button.
        assertEquals(text(R.string.firstnameEmptyInfo), app.dialog(DialogInterface.BUTTON_POSITIVE))

        // the picture: taken with the camera, then shown full screen
        app.tap(text(R.string.selectImageOrMakePhoto))
        // Picks the camera button in the picture source dialog.
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is Button && it.text == text(R.string.camera) }.performClick()
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // Delivers a camera result with a 40 by 30 bitmap in the "data" extra, the form a
        // thumbnail capture returns.
        shadowOf(profile).receiveResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, Intent().putExtra("data", photo))
        app.settle()
        assertEquals(photo, profile.findViewById<ProfileHeaderView>(R.id.coordinatorLayout_header).profile)
        app.tap(text(R.string.profilePicture))
        val viewer = ShadowDialog.getLatestDialog()
        // The full screen viewer is a dialog holding a pager with exactly one page.
        assertTrue(viewer.isShowing && views(viewer.window!!.decorView).any { it is ViewPager && it.adapter!!.count == 1 })
        viewer.dismiss()

        field(R.id.editText_firstname).setText("Anne")
        field(R.id.editText_streetHousenumber).setText("Hauptplatz 3")
        field(R.id.editText_place).setText("Hall")
        // Spinner position 2 is saved as gender "female".
        profile.findViewById<Spinner>(R.id.spinner).setSelection(2)
        app.tap(text(R.string.save))
        assertTrue(profile.isFinishing && app.shows("Anne"))
        // The street field "Hauptplatz 3" is stored whole as the street while houseNumber stays
        // "1".
        assertEquals(listOf("Anne", "Huber", "Hauptplatz 3", "1", "Hall", "6020", "female", "AT"),
            listOf("firstname", "lastname", "street", "houseNumber", "city", "zip", "gender", "countryCode").map { anna[it].asString })
        // The picture is uploaded as a non-empty string in the record.
        assertTrue(anna["profileImage"].asString.isNotEmpty())

        // shown again from the server, picture included; then the password mail
        app.tap(text(R.string.myData))
        // Reopening loads the picture back from the server.
        assertNotNull(app.activity.findViewById<ProfileHeaderView>(R.id.coordinatorLayout_header).profile)
        app.tap(text(R.string.changePassword))
        assertEquals(text(R.string.successSendEmailForRestPasswordInfo), app.dialog())
        // The latest server mail is a password reset for the customer's address.
        assertEquals(listOf("password-reset", "anna@example.com"), s.signIn.mails().last().let { listOf(it["type"], it["email"]) })
    }

    @Test
    fun expiredTokenIsRefreshedOn401AndAStaleRefreshTokenFallsBackToTheStoredLogin() = AppDriver.Servers().use { s ->
        val anna = s.anna()
        val app = loggedInMySfl()
        val dao = configDao()
        // Round one keeps the valid refresh token, round two sets it to "stale"; each round puts a
        // new last name on the server so a shown name proves the load went through after renewal.
        for ((refresh, lastname) in listOf(null to "Huber", "stale" to "Berger")) {
            val stored = dao.loadAuthInfo()
            dao.saveAuthInfo(stored.copy(accessToken = "expired", refreshToken = refresh ?: stored.refreshToken))
            anna.addProperty("lastname", lastname)
            assertEquals(lastname, app.tap(text(R.string.myData)).activity.findViewById<EditText>(R.id.editText_lastname).text.toString())
            // The expired token must have been replaced in storage.
            assertNotEquals("expired", dao.loadAuthInfo().accessToken)
            // Back to the list so the next round opens My Data anew.
            app.back()
        }
    }
}
