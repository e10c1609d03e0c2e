/*
 * Handles a push notification action by opening the URI in the payload's "value" entry with an
 * ACTION_VIEW intent. The SDK calls handleAction to run it; init and update do nothing, and the
 * two policy methods always allow showing the notification and sending the default event.
 */
package com.zenrora.sflapp.service

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationAction
import co.ralbevio.mobile.push.sdk.api.notification.NotificationDetails
import com.google.gson.Gson
import mu.KLogger
import mu.KotlinLogging
import org.json.JSONObject

class UrlNotificationAction : MceNotificationAction {

    private val gson = Gson()

    companion object {
        const val TAG = "UrlNotificationAction"
    }

    val logger: KLogger = KotlinLogging.logger { }

    override fun init(
        context: Context,
        jsonObject: JSONObject
    ) {
    }

    override fun handleAction(
        context: Context,
        type: String,
        name: String,
        attribution: String,
        mailingId: String,
        payload: Map<String, String>,
        fromNotification: Boolean
    ) {
        // A payload without a "value" entry does nothing.
        payload["value"]?.let { value ->
            val uri = try {
                // Input that throws while parsing ends the action silently with nothing opened.
                Uri.parse(value)
            } catch (e: RuntimeException) {
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = uri
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No installed app handles the URI, so the action is dropped as well.
            }
        }
    }

    override fun shouldDisplayNotification(
        context: Context,
        notificationDetails: NotificationDetails,
        bundle: Bundle?
    ): Boolean {
        // Every notification routed to this action is shown; details and bundle are not inspected.
        return true
    }

    override fun shouldSendDefaultEvent(context: Context): Boolean {
        return true
    }

    override fun update(
        context: Context,
        jsonObject: JSONObject
    ) {
    }
}
