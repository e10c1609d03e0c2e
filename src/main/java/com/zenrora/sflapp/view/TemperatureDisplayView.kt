/*
 * A compound view that shows the minimum and maximum temperatures as centred HTML paragraphs, each
 * with the value bold and big, followed by a localized label. The color and the pixel text size
 * come from XML attributes once in init. After that, each setter writes the current color into the
 * HTML as a CSS hex value. Call setTempTextColor before setMinTemp or setMaxTemp, because text
 * already shown is not rebuilt.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import at.generalsolutions.baselibrary.extenstion.toColorHex
import com.zenrora.sflapp.R

class TemperatureDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds a color value, as setTempTextColor takes it; the XML attribute's resource is resolved
     * when it is read.
     */
    private var _tempTextColor = context.getColor(R.color.sflDunkelBlau)
    /**
     * Shown in place of a null or empty temperature.
     */
    private var _defaultPlaceholder= "--"

    fun setTempTextColor(@ColorInt color: Int) {
        _tempTextColor =  color
    }

    fun setMinTemp(temp: String?) {
        // For temp "5", this builds a paragraph with "5 °" in bold big text, followed by the min
        // label. trimIndent removes the shared leading indentation.
        val tmpMinTemp = """
              <p style="text-align: center; color: ${_tempTextColor.toColorHex()};">
              	<big><strong>${temp.let { if(it.isNullOrEmpty()) _defaultPlaceholder else it }} &deg;</strong> </big> 
                    ${context.getString(R.string.min)}
              </p>
        """.trimIndent()

        findViewById<TextView>(R.id.textView_minTemp).text =
            Html.fromHtml(tmpMinTemp, Html.FROM_HTML_MODE_LEGACY)
    }

    fun setMaxTemp(temp: String?) {
        val tmpMaxTemp = """
              <p style="text-align: center; color: ${_tempTextColor.toColorHex()};">
              	<big><strong>${temp.let { if(it.isNullOrEmpty()) _defaultPlaceholder else it }} &deg;</strong> </big> 
                    ${context.getString(R.string.max)}
              </p>
        """.trimIndent()

        findViewById<TextView>(R.id.textView_maxTemp).text =
            Html.fromHtml(tmpMaxTemp, Html.FROM_HTML_MODE_LEGACY)
    }

    init {
        inflate(context, R.layout.temperature_display, this)

        val styleAttrTemperatureView = context.theme.obtainStyledAttributes(attrs,R.styleable.TemperatureDisplayView, 0, 0)
        // index 0: text color resource, index 1: text size in pixels
        val styleAttrTemperatureViewTextColor = styleAttrTemperatureView.getResourceId(R.styleable.TemperatureDisplayView_tempTextColor,0)
        // A missing attribute reads as 0, so the dark blue default stays.
        if(styleAttrTemperatureViewTextColor != 0) {
            _tempTextColor = context.getColor(styleAttrTemperatureViewTextColor)
        }
        val styleAttrTemperatureViewTextSize = styleAttrTemperatureView.getDimensionPixelSize(R.styleable.TemperatureDisplayView_tempTextSize,0)
        // The TypedArray is recycled right after its last read and must not be used after this.
        styleAttrTemperatureView.recycle()
        // Only a positive size is applied, in raw pixels, to both text views. Otherwise the
        // layout's own sizes stay.
        if(styleAttrTemperatureViewTextSize > 0) {
            findViewById<TextView>(R.id.textView_maxTemp).setTextSize(TypedValue.COMPLEX_UNIT_PX, styleAttrTemperatureViewTextSize.toFloat())
            findViewById<TextView>(R.id.textView_minTemp).setTextSize(TypedValue.COMPLEX_UNIT_PX, styleAttrTemperatureViewTextSize.toFloat())
        }
    }
}
