/*
 * Sets up process-wide services when the app process starts. onCreate first applies the push SDK
 * settings in configMce, then enables vector resources and initialises the image library and
 * Storehouse with its logger. It then initialises the static singletons ConfSharedPreferenceDao,
 * SflMceSdk and FileManager. Because Application.onCreate runs before any activity, these are
 * ready by the time LaunchActivity calls ConfSharedPreferenceDao.singleton().
 */
package com.zenrora.sflapp

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.appcompat.app.AppCompatDelegate

import at.generalsolutions.baselibrary.service.FileManager
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.logger.AzureGlobalStorehoueLogger
import at.generalsolutions.baselibrary.storehouse.logger.LoggerLevel

import co.ralbevio.mobile.push.sdk.api.MceApplication
import co.ralbevio.mobile.push.sdk.api.MceSdk
import co.ralbevio.mobile.push.sdk.location.LocationManager

import com.facebook.drawee.backends.pipeline.Fresco
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.android.autoAndroidModule
import com.github.salomonbrys.kodein.lazy
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.di.serviceObjectModule
import com.zenrora.sflapp.di.utilsModule
import com.zenrora.sflapp.viewcontroller.util.SflMceSdk

open class MainApplication : MceApplication(), KodeinAware {
    private val PREFS_NAME = "IBM_MCE_SAMPLE"

    /**
     * The graph is built lazily on first access to kodein. It combines the Android bindings for
     * this application with the app's utilsModule and serviceObjectModule.
     */
    override val kodein by Kodein.lazy {
        //system dependent modules
        import(autoAndroidModule(this@MainApplication))

        //app dependent modules
        import(utilsModule)
        import(serviceObjectModule)
    }

    override fun onCreate() {
        super.onCreate()
        // Push SDK settings are applied before the app's own libraries and singletons are
        // initialised.
        configMce()

        // Lets compat widgets load vector drawables from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Facebook Image Library
        Fresco.initialize(this)

        // initialize storehouse
        Storehouse.initialize(getApplicationContext())
        val logger = AzureGlobalStorehoueLogger("YOUR_AZURE_INSTRUMENTATION_KEY", this)
        logger.setLoggerLevel(LoggerLevel.trace)
        logger.setTrackEvents(true)
        // The logger runs at trace level with event tracking on. getInstance is called only after
        // Storehouse.initialize above has run.
        Storehouse.getInstance().setOverseer(logger)

        ConfSharedPreferenceDao.initialize(getApplicationContext())

        // initialize SFLMCESdk
        SflMceSdk.initialize(getApplicationContext())

        FileManager.initialize(getApplicationContext())
    }

    // update the setting for mce
    private fun configMce() {
        MceSdk.getNotificationsClient().notificationsPreference!!.setSoundEnabled(applicationContext, true)

        MceSdk.getNotificationsClient().notificationsPreference.setIcon(applicationContext, R.mipmap.ic_launcher)

        LocationManager.enableLocationSupport(this)

        // Notification channels exist only from API 26 (O), so on older devices the channel step
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(applicationContext)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Looking the channel up by id first makes this repeatable: on later starts the channel
        // already exists, so neither it nor the SDK's channel id is set again.
        if (notificationManager.getNotificationChannel(context.getString(R.string.notif_channel_id)) == null) {
            val name = context.getString(R.string.notif_channel_name)
            val description = context.getString(R.string.notif_channel_description)

            val channel =
                NotificationChannel(context.getString(R.string.notif_channel_id), name, NotificationManager.IMPORTANCE_HIGH)
            channel.description = description
            channel.setShowBadge(true)

            // The SDK is given the same channel id string resource that the channel is registered
            // under, before the system registration happens.
            MceSdk.getNotificationsClient().notificationsPreference.setNotificationChannelId(context, context.getString(R.string.notif_channel_id))
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun getSharedPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun getEditor(context: Context): SharedPreferences.Editor {
        return getSharedPref(context).edit()
    }
}
