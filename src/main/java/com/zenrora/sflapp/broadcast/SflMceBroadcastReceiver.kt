/*
 * Receives broadcasts from the push SDK and handles them through the callbacks of
 * MceBroadcastReceiver. onReceive logs every intent and drops those without an action. It hands
 * the rest to EventBroadcastUtil.handleBroadcast, passing itself as the handler. Most callbacks
 * here are empty, so their events are ignored. Messaging-service registration, notification
 * actions, incoming messages and C2DM errors are only written to the log.
 */
package com.zenrora.sflapp.broadcast

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log

import co.ralbevio.mobile.push.sdk.api.MceBroadcastReceiver
import co.ralbevio.mobile.push.sdk.api.attribute.AttributesOperation
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastHandler
import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil
import co.ralbevio.mobile.push.sdk.api.event.Event
import co.ralbevio.mobile.push.sdk.api.notification.NotificationDetails
import co.ralbevio.mobile.push.sdk.location.MceLocation

import java.util.Date

class SflMceBroadcastReceiver : MceBroadcastReceiver() {

    override fun onSessionStart(context: Context?, sessionStartDate: Date?) {

    }

    override fun onAttributesOperation(context: Context, attributesOperation: AttributesOperation) {

    }

    override fun onSessionEnd(context: Context?, sessionEndDate: Date?, sessionDurationInMinutes: Long) {

    }

    override fun onLocationEvent(
        context: Context,
        location: MceLocation,
        locationType: EventBroadcastHandler.LocationType,
        locationEventType: EventBroadcastHandler.LocationEventType
    ) {
    }

    override fun onSdkRegistered(context: Context) {
    }

    override fun onInboxCountUpdate(context: Context?) {

    }

    override fun onActionNotRegistered(context: Context?, actionName: String?) {
    }

    override fun onLocationUpdate(context: Context, location: Location) {

    }

    override fun onEventsSend(context: Context?, list: MutableList<out Event>?) {

    }

    override fun onActionNotYetRegistered(context: Context?, actionName: String?) {
    }

    override fun onIllegalNotification(context: Context, intent: Intent) {
    }

    override fun onSdkRegistrationChanged(context: Context) {
    }

    override fun onMessagingServiceRegistered(context: Context) {
        Log.i("SflMceBroadcastReceiver", "onMessagingServiceRegistered")
    }

    override fun onSdkRegistrationUpdated(context: Context) {
    }

    override fun onNotificationAction(
        context: Context?,
        actionTime: Date?,
        pushType: String?,
        actionType: String?,
        actionValue: String?
    ) {
        Log.i("SflMceBroadcastReceiver", "onNotificationAction")
    }

    /**
     * Only a log entry is written; the notification details and the extra payload bundle are not
     * read.
     */
    override fun onMessage(context: Context, notificationDetails: NotificationDetails, extraPayload: Bundle) {
        Log.i("SflMceBroadcastReceiver", "onMessage")
    }

    override fun onC2dmError(context: Context, errorId: String) {
        // Failed to register for c2dm registration id
        Log.i(this.javaClass.simpleName, "C2DM errorId: $errorId")
    }

    override fun onNonMceBroadcast(context: Context, intent: Intent) {

        // Not a broadcast that came from the Acoustic Mobile Engage SDK
    }

    /**
     * The full intent is logged before any filtering, so intents that are later dropped still
     * appear in the log.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.i(this.javaClass.simpleName, "Received intent: $intent")
        // An intent with no action is dropped before dispatch, so no callback runs for it.
        if (intent.action == null) return

        // Any Throwable raised during dispatch or inside a callback is caught and logged with its
        // stack trace, so no error from handling propagates out of onReceive.
        try {
            EventBroadcastUtil.handleBroadcast(context, intent, this)
        } catch (e:Throwable) {
            Log.e(this.javaClass.simpleName, "Unexpected error on receive: ", e)
        }
    }
}
