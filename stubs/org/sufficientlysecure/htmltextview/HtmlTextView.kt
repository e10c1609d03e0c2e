// Stand-in for the library org.sufficientlysecure.htmltextview: a TextView for HTML text. Text given in
// the layout that holds HTML tags is rendered as HTML; the app sets Spanned text and link handling itself.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat

class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        val given = text?.toString()
        if (given != null && given.contains('<')) text = HtmlCompat.fromHtml(given, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
