/*
 * Runs through the developer options screen. A push message with inbox and in-app data is fed into
 * SflFcmService before launch, and developer mode is switched on so the profile shows the
 * developer options entry. The test then checks the push registration details and copying the
 * channel id, the inbox list, firing an in-app rule by name, and choosing a season, which is
 * stored and sent to the server by the content feed.
 */
package com.zenrora.sflapp.viewcontroller.setting

import android.content.ClipboardManager
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import co.ralbevio.mobile.push.sdk.api.MceSdk
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.google.firebase.messaging.RemoteMessage
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SeasonQuery
import com.zenrora.sflapp.repository.ContentFeedRepository
import com.zenrora.sflapp.service.SflFcmService
import com.zenrora.sflapp.viewcontroller.mysfl.shows
import com.zenrora.sflapp.viewcontroller.mysfl.text
import com.zenrora.sflapp.viewcontroller.mysfl.views
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeveloperOptionsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun registrationDetailsCopiedInboxInAppRuleFiredAndSeasonSentByTheContentFeed() = AppDriver.Servers().use {
        // The message is handled before the app is launched, so the inbox and the rule "snow" are
        // already known when developer options open.
        Robolectric.buildService(SflFcmService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("inbox", """[{"id":"m1","subject":"Powder day","text":"30 cm of fresh snow"}]""")
            .addData("inApp", """[{"id":"a1","rules":["snow"],"text":"Ski pass 20% off"}]""").build())
        ConfSharedPreferenceDao.singleton().apply { isFirstTime = false; isDeveloperModeActive = true }
        val app = AppDriver().launch().tap(text(R.string.profile)).tap("Developer options")
        val details = MceSdk.getRegistrationClient().getRegistrationDetails(context)
        assertTrue(app.shows(text(R.string.channelId), details.channelId, text(R.string.userId), details.userId))
        app.tap(text(R.string.channelId))
        // Tapping the channel id puts it on the clipboard and confirms with a toast.
        assertEquals(details.channelId, context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("channelIdAcoustic copied", ShadowToast.getTextOfLatestToast())

        app.tap(text(R.string.inbox))
        // The inbox uses a framework android.app.AlertDialog, unlike the androidx dialogs
        // elsewhere; each item joins subject and text with a line break.
        val inbox = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Powder day\n30 cm of fresh snow", inbox.listView.adapter.getItem(0))
        inbox.dismiss()

        app.tap(text(R.string.executeRule))
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // The rule dialog holds exactly one EditText; entering "snow" and pressing OK shows the
        // in-app message tied to that rule.
        views(ask.window!!.decorView).filterIsInstance<EditText>().single().setText("snow")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(app.follow().shows("Ski pass 20% off"))

        // Scrolls so the season row is laid out and can be tapped; settle lets the scroll finish
        // first.
        views(app.activity.window.decorView).filterIsInstance<RecyclerView>().single().scrollToPosition(5)
        app.settle()
        app.tap(text(R.string.season))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertTrue(app.follow().shows("sommer"))
        // Item 1 of the season list is sommer, stored as SeasonQuery.SOMMER.
        assertEquals(SeasonQuery.SOMMER, ConfSharedPreferenceDao.singleton().getSeasonState())
        val feed: ContentFeedRepository = (context as KodeinAware).kodein.instance()
        // A forced network fetch of the content feed returns the sommer feed, whose first item is
        // alert-sommer, so the chosen season reaches the server.
        val loaded = runBlocking { feed.getContentFeed(networkMode = NetworkMode.ForceUpdateFormNetwork()).async(GlobalScope).await() }
        assertEquals("alert-sommer", loaded.data!!.lines[0].items[0].name)
    }
}
