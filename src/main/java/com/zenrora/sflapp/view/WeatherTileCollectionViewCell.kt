/*
 * Tile cell for a weather row: inflates its layout and offers setters that push a text, an icon
 * URI and rounded maximum and minimum temperatures into child views looked up by id on each call.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R

class WeatherTileCollectionViewCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Text shown in place of a temperature that is null.
     */
    private var _defaultPlaceholder = "--"

    init {
        inflate(context, R.layout.contentfeed_tile_weather_row, this)
    }

    fun setInfoText(text: String?) {
        this.findViewById<TextView>(R.id.textView_title).text = text
    }

    fun setIconImageURI(uriString: String?) {
        this.findViewById<SimpleDraweeView>(R.id.sdv_icon).setImageURI(uriString)
    }

    fun setMaxTemp(temp: Double?) {
        // A null temperature shows the placeholder; otherwise the value is rounded to a whole
        // number, e.g. 21.6 becomes "22".
        this.findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMaxTemp(if (temp == null)  _defaultPlaceholder else "%.0f".format(temp))
    }

    fun setMinTemp(temp: Double?) {
        this.findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMinTemp(if (temp == null)  _defaultPlaceholder else "%.0f".format(temp))
    }
}
