/*
 * Draws one bullet per page in a centered row and colors the current page's bullet yellow;
 * setMaxSizePage must come first, because setDotsToPage builds exactly that many dots.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.zenrora.sflapp.R
import java.lang.reflect.Method

class DotsLinearView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var collapseHintMethod: Method? = null

    init {
        gravity = Gravity.CENTER
    }

    private var maxSizePage = 0

    fun setMaxSizePage(size: Int) {
        maxSizePage = size
    }

    fun setDotsToPage(currentPage: Int) {
        // A page above the count changes nothing; a page equal to maxSizePage rebuilds the dots
        // but highlights none.
        if (currentPage > maxSizePage) return

        removeAllViews()

        // Generate the textViews
        val textViews = Array(maxSizePage) {
            TextView(context).apply {
                text = Html.fromHtml("&#8226;")
                textSize = 35f
                setTextColor(resources.getColor(R.color.sflHellblau))
                // Inside apply, the new TextView has no addView, so this call goes to the
                // enclosing layout and appends the dot in page order.
                addView(this)
            }
        }
        // Highlight the dot of the selected page
        if (currentPage in textViews.indices) {
            textViews[currentPage].setTextColor(resources.getColor(R.color.sflGelb))
        }
    }

}
