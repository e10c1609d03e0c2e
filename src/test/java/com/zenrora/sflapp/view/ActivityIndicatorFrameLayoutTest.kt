/*
 * Checks that the loading indicator's text view shows the default loading string when isLoading
 * gets no argument and the given string resource when one is passed.
 */
package com.zenrora.sflapp.view

import android.widget.TextView
import com.zenrora.sflapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityIndicatorFrameLayoutTest {
    @Test
    fun loadingShowsTheDefaultTextOrTheGivenMessage() {
        val context = RuntimeEnvironment.getApplication()
        val indicator = ActivityIndicatorFrameLayout(context)
        val text = indicator.findViewById<TextView>(R.id.textView_loading)
        indicator.isLoading()
        assertEquals(context.getString(R.string.loading), text.text.toString())
        // A second call on the same view replaces the earlier text, so the view holds the latest
        // message.
        indicator.isLoading(R.string.refresh)
        assertEquals(context.getString(R.string.refresh), text.text.toString())
    }
}
