/*
 * Shows one labelled value. It inflates a two-text layout into itself and fills the title and info
 * texts once from the view's styled XML attributes. Both texts are then exposed as properties
 * whose accessors look the text views up on every call, so they read and write the live widgets
 * rather than a stored copy.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrora.sflapp.R

class WeatherShortKeyValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.weather_key_value, this)

        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.WeatherShortKeyValueView, 0, 0)

        // Styleable index 1 holds the title, index 0 the info text
        val titleTextView = findViewById<TextView>(R.id.textView_key)
        titleTextView.text = attributes.getString(R.styleable.WeatherShortKeyValueView_keyValueTitle)

        val infoTextView = findViewById<TextView>(R.id.textView_value)
        infoTextView.text = attributes.getString(R.styleable.WeatherShortKeyValueView_keyValueInfo)
        // The attribute array is recycled only after both strings are read, and it must not be
        // touched afterwards.
        attributes.recycle()
    }

    var title : String?
        get() { return findViewById<TextView>(R.id.textView_key).text.toString() }
        set(newValue) { findViewById<TextView>(R.id.textView_key).text = newValue }

    var info : String?
        get() { return findViewById<TextView>(R.id.textView_value).text.toString() }
        set(newValue) { findViewById<TextView>(R.id.textView_value).text = newValue }
    /**
     * The info property already owns the JVM name setInfo, so this function is renamed to
     * applyInfo for Java callers; it only assigns the property.
     */
    @JvmName("applyInfo") fun setInfo(newValue: String?) { info = newValue }

}
