/*
 * Opens the news tile of the shared test feed and checks the article screen. The image pager gets
 * both image paths, with one page and one dot per image, and the heading matches. The description
 * HTML is rendered as styled text with one bold span and a tappable link. The event tile is then
 * checked for its period and start-time line, and its image pager is hidden because the item has
 * no images.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.graphics.Typeface
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.DotsLinearView
import com.zenrora.sflapp.viewcontroller.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PimcoreArticleContentActivityTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun articleShowsImagesHtmlTextAndDate() = Feed.launch(tmp.root) { app ->
        val article = app.tap("News A").activity
        val pager = article.findViewById<ViewPager>(R.id.viewPaper_image)
        // The adapter's data keeps the feed order of the images.
        assertEquals(listOf(Feed.URL + "img1.jpg", Feed.URL + "img2.jpg"), (pager.adapter as PimcoreImageAdapter).dataSource.map { it.fullPath })
        assertEquals(2, pager.childCount)
        assertEquals(2, article.findViewById<DotsLinearView>(R.id.linearLayout_walkthrough_dots).childCount)
        assertEquals("News A", article.findViewById<TextView>(R.id.textView_heading).text.toString())
        val content = article.findViewById<TextView>(R.id.textView_content)
        val text = content.text as Spanned
        assertEquals("Big news, more", text.toString().trim())
        // The HTML tags become exactly one bold span and one URL span, and the link movement
        // method makes the link tappable inside the text view.
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length, StyleSpan::class.java).single().style)
        assertEquals("https://example.org/more", text.getSpans(0, text.length, URLSpan::class.java).single().url)
        assertTrue(content.movementMethod is LinkMovementMethod)
        assertTrue(app.tap(article.getString(R.string.abc_action_bar_up_description)).activity is MainActivity)

        val event = app.tap("Event B").activity
        // Start and end date are joined by a dash, and the start time follows after the word at.
        assertEquals("01.02.2024 - 03.02.2024 at 10:00", event.findViewById<TextView>(R.id.textView_date).text.toString())
        assertEquals(View.GONE, event.findViewById<View>(R.id.viewPaper_image).visibility)
    }
}
