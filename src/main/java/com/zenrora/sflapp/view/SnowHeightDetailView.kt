/*
 * A vertical layout that shows four snow readings: mountain and valley depth, and new snow over 24
 * hours. Each reading sits in its own key-value child view.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.zenrora.sflapp.R

class SnowHeightDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated into this view itself, so the setters below find their children
        // by id.
        inflate(context, R.layout.snowheight_detail,this)

    }

    fun setSnowHeightMountain(newValue: Double?) {
        // A non-null value is rounded to a whole number with a cm suffix, so 12.6 becomes "13 cm",
        // and null shows "--". The three setters below follow the same rule.
        findViewById<WeatherShortKeyValueView>(R.id.keyValueView_snowHeightMountainView).setInfo(if(newValue != null) String.format("%.0f cm", newValue) else "--")
    }

    fun setSnowHeightValley(newValue: Double?) {
        findViewById<WeatherShortKeyValueView>(R.id.keyValueView_snowHeightValleyView).setInfo(if(newValue != null) String.format("%.0f cm", newValue) else "--")
    }

    fun setNewSnowMountain24h(newValue: Double?) {
        findViewById<WeatherShortKeyValueView>(R.id.keyValueView_newSnowMountain24hView).setInfo(if(newValue != null) String.format("%.0f cm", newValue) else "--")
    }

    fun setNewSnowValley24h(newValue: Double?) {
        findViewById<WeatherShortKeyValueView>(R.id.keyValueView_newSnowValley24hView).setInfo(if(newValue != null) String.format("%.0f cm", newValue) else "--")
    }

}
