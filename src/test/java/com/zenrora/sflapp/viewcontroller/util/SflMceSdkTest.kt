/*
 * Checks that sendContentFeedEvent queues a custom click event in the push SDK, with the tile's
 * type, name and an empty third value in its payload.
 */
package com.zenrora.sflapp.viewcontroller.util

import co.ralbevio.mobile.push.sdk.api.MceSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J31: the custom click event a content-feed tile sends through the SDK's queued events. */
@RunWith(RobolectricTestRunner::class)
class SflMceSdkTest {
    @Test
    fun contentFeedClickIsQueuedAsCustomEventWithItsPayload() {
        val context = RuntimeEnvironment.getApplication()
        SflMceSdk.singleton().sendContentFeedEvent(type = "news", name = "news-winter")
        // Reads the queue the SDK keeps in its preferences under eventQueue; with no queue the
        // "[]" default is empty and getJSONObject(0) throws.
        val event = JSONArray(MceSdk.prefs(context).getString("eventQueue", "[]")).getJSONObject(0)
        assertEquals("custom/click", event.getString("type") + "/" + event.getString("name"))
        val payload = JSONObject(event.getJSONObject("attributes").getString("payload"))
        // customData1 to customData3 hold the type, the name and an empty string.
        assertEquals(listOf("news", "news-winter", ""), (1..3).map { payload.getString("customData$it") })
    }
}
