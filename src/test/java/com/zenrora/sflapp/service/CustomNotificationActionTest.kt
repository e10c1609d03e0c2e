/*
 * Covers what follows a push. The first test sends a message through SflFcmService, fires the
 * posted notification's content intent and follows the app to the webcams page of the live tab.
 * The second calls the actions registered for "custom" and "url" directly and inspects the one
 * activity intent each starts, or checks that none starts when the payload is missing, not JSON or
 * incomplete. The third hands the app's broadcast receiver an SDK event carrying only its name and
 * expects a logged error instead of a crash.
 */
package com.zenrora.sflapp.service

import android.app.NotificationManager
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import at.generalsolutions.baselibrary.extenstion.getVisibleFragment
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationActionRegistry
import com.google.firebase.messaging.RemoteMessage
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.broadcast.SflMceBroadcastReceiver
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.AppDeeplinkKeys
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.live.LiveFragment
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentActivity
import com.zenrora.sflapp.viewcontroller.mysfl.QuickTippActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** J31: notification actions as MceConfig.json registers them, and the SDK's broadcasts. */
@RunWith(RobolectricTestRunner::class)
class CustomNotificationActionTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun tappedPushOpensTheMainScreenAtTheWebcams() = AppDriver.Servers().use {
        // Marks the app as started before, so following the notification lands in MainActivity
        // rather than the first-start screens.
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        // The action's value is itself a JSON string, escaped inside the outer JSON, holding the
        // deeplink key.
        val action = """{"type":"custom","value":"{\"menu_deeplink\":\"webcam_overview\"}"}"""
        Robolectric.buildService(SflFcmService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("alert", """{"subject":"Webcams","message":"Fresh snow on the summit","action":$action}""").build())
        // single() fails unless exactly one notification was posted; sending its PendingIntent
        // records the activity start that follow() then picks up.
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()

        // A new driver starts with an empty stack and only follows what the notification started.
        val app = AppDriver().follow()
        val main = app.activity as MainActivity
        val live = getVisibleFragment(main.supportFragmentManager) as LiveFragment
        // The live fragment's ViewPager must stand on the page whose title is the webcams string,
        // which shows that the deeplink chose the page.
        assertEquals(main.getString(R.string.webcams), live.adapter.getPageTitle(live.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem))
        // Expects the receiver to log under its class name when the SDK reports the notification
        // action.
        assertTrue(ShadowLog.getLogsForTag("SflMceBroadcastReceiver").any { it.msg == "onNotificationAction" })
    }

    @Test
    fun actionTypesOpenTheirTargetsAndIncompletePayloadsOpenNothing() {
        // Calls the registered handler for a type directly and returns the next activity it
        // started, or null; nextStartedActivity consumes the intent, so each call sees only its
        // own.
        fun started(type: String, value: String?): Intent? {
            val payload = if (value == null) emptyMap() else mapOf("value" to value)
            MceNotificationActionRegistry.getNotificationAction(type).handleAction(context, type, type, "", "", payload, true)
            return shadowOf(context).nextStartedActivity
        }
        for (key in listOf(AppDeeplinkKeys.PIA, AppDeeplinkKeys.WEBCAM_OVERVIEW, AppDeeplinkKeys.WETTER_OVERVIEW)) {
            val intent = started("custom", """{"menu_deeplink":"${key.key}"}""")!!
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            assertEquals(key, intent.getSerializableExtra(IntentParameters.DEEPLINK_INFO.key))
            // Exactly these two flags: NEW_TASK, which a start from a non-activity context
            // requires, and REORDER_TO_FRONT, which brings a running MainActivity forward instead
            // of creating another.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.flags)
        }
        started("custom", """{"menu_deeplink":"webcam_detail","deeplink_parameter":"Summit"}""")!!.let {
            assertEquals(LiveWebcamsContentActivity::class.java.name, it.component!!.className)
            assertEquals("Summit", it.getStringExtra(IntentParameters.WEBCAM_NAME.key))
        }
        started("custom", """{"menu_deeplink":"quickTipp_detail","deeplink_parameter":"Avalanche"}""")!!.let {
            assertEquals(QuickTippActivity::class.java.name, it.component!!.className)
            assertEquals("Avalanche", it.getStringExtra(IntentParameters.QUICK_TIPP_NAME.key))
        }
        // None of these may start anything: no value, a value that is not JSON, an unknown
        // deeplink key, and the two detail keys without a deeplink_parameter. The value doubles as
        // the assertion message.
        for (value in listOf(null, "no json", """{"menu_deeplink":"shop"}""", """{"menu_deeplink":"webcam_detail"}""", """{"menu_deeplink":"quickTipp_detail"}"""))
            assertNull(value, started("custom", value))

        // A url action opens its value as the data URI of an ACTION_VIEW intent.
        started("url", "https://example.org/snow")!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.org/snow", it.dataString)
        }
        // Without a value the url action starts nothing.
        assertNull(started("url", null))
    }

    @Test
    fun receiverSurvivesBroadcastsItCannotHandle() {
        // The event intent carries only the event name and no message data.
        SflMceBroadcastReceiver().onReceive(context, Intent(EventBroadcastUtil.ACTION).putExtra(EventBroadcastUtil.EXTRA_EVENT, EventBroadcastUtil.MESSAGE))
        assertTrue(ShadowLog.getLogsForTag("SflMceBroadcastReceiver").any { it.msg.startsWith("Unexpected error") })
    }
}
