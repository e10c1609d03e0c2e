/*
 * Handles the push SDK's notification action by reading a JSON object from the payload's "value"
 * entry and opening the screen it names. handleAction parses that string into a string map and
 * looks up its menu_deeplink entry as an AppDeeplinkKeys value. The weather, webcam overview and
 * PIA keys reopen MainActivity with the key as an extra, while the webcam and quick-tipp detail
 * keys open their own activity with the deeplink_parameter value. A missing value, a JSON syntax
 * error or an unhandled key ends the call without starting anything. The other overrides always
 * allow display and the default event, and init and update do nothing.
 */
package com.zenrora.sflapp.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationAction
import co.ralbevio.mobile.push.sdk.api.notification.NotificationDetails
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zenrora.sflapp.dao.model.AppDeeplinkKeys
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentActivity
import com.zenrora.sflapp.viewcontroller.mysfl.QuickTippActivity
import mu.KLogger
import mu.KotlinLogging
import org.json.JSONObject

/**
 * CustomNotification Action. Task is to setup logic of access data stored in notification
 * [KLogger] as [logger]
 */

class CustomNotificationAction : MceNotificationAction {

    //*************************************
    // static fields and methods
    //*************************************
    companion object {
        const val TAG = "EmailNotificationAction"
        /**
         * Key in the parsed payload map whose value selects the AppDeeplinkKeys entry.
         */
        const val MENU_DEEPLINK_KEY = "menu_deeplink"
        /**
         * Key of the value that the detail deep links need: the webcam or quick-tipp name.
         */
        const val DEEPLINK_PARAMETER = "deeplink_parameter"
    }

    val logger = KotlinLogging.logger {  }

    private val gson = Gson()


    //*************************************
    // lifecycle methods
    //*************************************
    override fun handleAction(
        context: Context,
        type: String,
        name: String,
        attribution: String,
        mailingId: String,
        payload: Map<String, String>,
        fromNotification: Boolean
    ) {
        Log.i("handleAction", "payload: $payload")

        // The deep-link data arrives as one JSON string under "value", for example
        // {"menu_deeplink":"...","deeplink_parameter":"..."}.
        val payloadJson = payload["value"]

        if (payloadJson == null) {
            this.logger.info { "no find payload" }
            return
        }

        val aMap: Map<String, String>
        try {
            // Kotson's reified fromJson takes Map<String, String> from the declared type of aMap;
            // only JsonSyntaxException is caught here.
            aMap = this.gson.fromJson(payloadJson)
        } catch (jse: JsonSyntaxException) {
            this.logger.error(jse) { "error by parse json" }
            return
        }

        // Only a non-null key from this lookup can lead to an activity start.
        val deepLink = AppDeeplinkKeys.from(aMap[MENU_DEEPLINK_KEY])

        if (deepLink == null) {
            this.logger.info { "no matching parameter found" }
            return
        }

        when (deepLink) {
            AppDeeplinkKeys.WETTER_OVERVIEW -> run {

                // NEW_TASK is needed because the context passed in need not be an Activity;
                // REORDER_TO_FRONT brings an existing MainActivity forward.
                val intent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The second assignment ORs onto the first, so both flags stay set.
                    flags = flags or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    // The enum value itself goes in as a Serializable extra under the
                    // DEEPLINK_INFO key.
                    putExtra(IntentParameters.DEEPLINK_INFO.key, AppDeeplinkKeys.WETTER_OVERVIEW)
                }

                context.startActivity(intent)
                // Because run is inline, this return leaves handleAction itself, not just the
                // lambda.
                return
            }

            // Same launch as the weather case; only the extra differs, as in the PIA case below.
            AppDeeplinkKeys.WEBCAM_OVERVIEW -> run {
                val intent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    flags = flags or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    putExtra(IntentParameters.DEEPLINK_INFO.key, AppDeeplinkKeys.WEBCAM_OVERVIEW)
                }

                context.startActivity(intent)
                return
            }

            AppDeeplinkKeys.PIA -> run {
                val intent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    flags = flags or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    putExtra(IntentParameters.DEEPLINK_INFO.key, AppDeeplinkKeys.PIA)
                }

                context.startActivity(intent)
                return
            }

            AppDeeplinkKeys.WEBCAM_DETAIL -> run {
                // Without deeplink_parameter the elvis return leaves handleAction, so no webcam
                // screen opens.
                val webcamName = aMap[DEEPLINK_PARAMETER] ?: return
                // Detail screens get NEW_TASK but not REORDER_TO_FRONT.
                val intent = Intent(context, LiveWebcamsContentActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(IntentParameters.WEBCAM_NAME.key, webcamName)
                }
                context.startActivity(intent)
            }

            AppDeeplinkKeys.QUICK_TIPP_DETAIL -> run {
                // Same rule as the webcam detail: no name, no activity.
                val quickTippName = aMap[DEEPLINK_PARAMETER] ?: return
                val intent = Intent(context, QuickTippActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(IntentParameters.QUICK_TIPP_NAME.key, quickTippName)
                }
                context.startActivity(intent)
            }

            else -> return
        }
    }

    override fun init(context: Context, jsonObject: JSONObject) {
    }

    override fun shouldDisplayNotification(
        context: Context,
        notificationDetails: NotificationDetails,
        bundle: Bundle?
    ): Boolean {
        // Every notification is shown; neither the details nor the bundle are checked.
        return true
    }

    override fun shouldSendDefaultEvent(context: Context?): Boolean {
        // The SDK's default event is requested in every case.
        return true
    }

    /**
     * Configuration updates are ignored, as in init.
     */
    override fun update(context: Context, jsonObject: JSONObject) {
    }
}
