/*
 * Feeds the app's Firebase messaging service hand-built RemoteMessages and reads the posted
 * notifications from the shadowed NotificationManager. Each test gets a new service created
 * through Robolectric, so onCreate has run before onMessageReceived. A message with an "alert"
 * entry is expected to become one notification on the app channel, unless push is switched off in
 * the app's preferences, and a new token is expected to reach the push SDK's registration details.
 */
package com.zenrora.sflapp.service

import android.app.Notification
import android.app.NotificationManager
import co.ralbevio.mobile.push.sdk.api.MceSdk
import com.google.firebase.messaging.RemoteMessage
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J30: what FCM would deliver, handed to the app's messaging service. */
@RunWith(RobolectricTestRunner::class)
class SflFcmServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(SflFcmService::class.java).create().get()
    /**
     * A getter, so each read returns the notifications posted up to that moment.
     */
    private val shown get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds the message data from the given pairs; the sender string only fills the builder's
     * destination argument.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    @Test
    fun sdkPushBecomesANotificationOnTheAppChannelAndANewTokenIsReported() {
        push("alert" to """{"subject":"Powder alarm","message":"30 cm of fresh snow","action":{"type":"url","value":"https://example.org"}}""")
        // single() fails unless exactly one notification was posted for the one message.
        val notification = shown.single()
        assertEquals(context.getString(R.string.notif_channel_id), notification.channelId)
        assertEquals("Powder alarm", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("30 cm of fresh snow", notification.extras.getString(Notification.EXTRA_TEXT))

        service.onNewToken("token-2")
        assertEquals("token-2", MceSdk.getRegistrationClient().getRegistrationDetails(context).pushToken)
    }

    @Test
    fun pushSwitchedOffDropsSdkMessages() {
        // The flag is set before the push, and the test expects the message to be dropped with no
        // notification at all.
        ConfSharedPreferenceDao.singleton().isPushnotificationActivated = false
        push("alert" to """{"subject":"Powder alarm","message":"30 cm of fresh snow"}""")
        assertTrue(shown.isEmpty())
    }
}
