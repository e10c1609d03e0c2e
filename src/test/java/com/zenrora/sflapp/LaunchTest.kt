/*
 * Checks what application start-up leaves in place before any screen shows: the notification
 * channel whose id and name come from string resources, the push SDK pointed at that channel,
 * Fresco initialized and a Storehouse instance. Then, with the test servers running, it launches
 * the app twice from the launcher through one AppDriver.
 */
package com.zenrora.sflapp

import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import at.generalsolutions.baselibrary.storehouse.Storehouse
import co.ralbevio.mobile.push.sdk.api.MceSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.QuickTourActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun firstStartShowsTheQuickTourAndLaterStartsTheMainScreen() = AppDriver.Servers().use {
        val context = RuntimeEnvironment.getApplication()
        val channelId = context.getString(R.string.notif_channel_id)
        // getNotificationChannel returns null for an unknown id, so if start-up created no channel
        // the next line fails on channel.name.
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel(channelId)
        assertEquals(context.getString(R.string.notif_channel_name), channel.name)
        assertEquals(channelId, MceSdk.getNotificationsClient().notificationsPreference.getNotificationChannelId(context))
        assertTrue(Fresco.hasBeenInitialized())
        assertNotNull(Storehouse.getInstance())

        val app = AppDriver().launch()
        assertTrue(app.activity is QuickTourActivity)
        // The same driver launches a second time, and the test expects the quick tour only on the
        // first start, so this one must land on MainActivity.
        assertTrue(app.launch().activity is MainActivity)
    }
}
