/*
 * Keeps one shared instance that sends content-feed events through the MceSdk queued events
 * client. Call initialize before singleton(). Each event packs type, name and segment into one
 * JSON payload attribute.
 */
package com.zenrora.sflapp.viewcontroller.util

import android.content.Context

import co.ralbevio.mobile.push.sdk.api.MceSdk
import co.ralbevio.mobile.push.sdk.api.attribute.Attribute
import co.ralbevio.mobile.push.sdk.api.attribute.StringAttribute
import co.ralbevio.mobile.push.sdk.api.event.Event

import org.json.JSONObject

import java.util.Date

class SflMceSdk(private var context: Context) {
    companion object {
        var singleton: SflMceSdk? = null

        /**
         * Throws IllegalStateException until initialize has set the field. Calling initialize
         * again replaces the held instance.
         */
        fun singleton(): SflMceSdk {
            if (singleton == null) {
                throw IllegalStateException("Must Initialize Fabric before using singleton()")
            }

            return singleton!!
        }

        fun initialize(context: Context) {
            singleton = SflMceSdk(context)
        }
    }

    enum class ActionTaken(var key: String) {
        CLICK("click")
    }

    val EXTRA_KEY_MAILING_ID = "mailingId"

    fun sendContentFeedEvent(actionTaken: ActionTaken = ActionTaken.CLICK, type: String, name: String? = null, segment: String? = null) {
        val attributes = mutableListOf<Attribute>()
        // A null name or segment becomes an empty string, so all three customData keys are always
        // present.
        attributes.add(StringAttribute("payload", JSONObject(mapOf("customData1" to type, "customData2" to (name ?: ""), "customData3" to (segment ?: ""))).toString()))
        val event = Event("custom", actionTaken.key, Date(), attributes, "custom", EXTRA_KEY_MAILING_ID)
        // Sends using the Context stored at construction.
        MceSdk.getQueuedEventsClient().sendEvent(context, event)
    }
}
