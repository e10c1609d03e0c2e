/*
 * A weather tile with an image loaded from a URI, a daily-portion label and a precipitation-risk
 * label. The risk is kept as a nullable Int and formatted into its label whenever it is assigned.
 * The daily-portion property keeps no field and reads and writes the label directly. XML
 * attributes fill the daily portion during construction.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R

class PictorialWeatherForecastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var _precipitationRisk : Int? = null
    /**
     * This placeholder is shown for a null risk, and it is also the label text before any value is
     * assigned.
     */
    private var _defaultPrecipitationRisk = "--"

    var precipitationRisk : Int?
    get()
    {
        return _precipitationRisk
    }
    set(newValue)
    {
        _precipitationRisk = newValue

        // For example, 40 shows as "40 %" and null shows as "--".
        findViewById<TextView>(R.id.textView_precipitationRisk).text = if (newValue != null) ("$newValue %") else _defaultPrecipitationRisk
    }
    /**
     * JvmName avoids a JVM signature clash with the property's own setter. Kotlin callers still
     * call setPrecipitationRisk.
     */
    @JvmName("applyPrecipitationRisk") fun setPrecipitationRisk(newValue: Int?) { precipitationRisk = newValue }


    var dailyPortion : String?
        get()
        {
            // toString never yields null here, so an empty label reads as "".
            return findViewById<TextView>(R.id.textView_dailyPortion).text.toString()
        }
        set(newValue)
        {
            findViewById<TextView>(R.id.textView_dailyPortion).text = newValue
        }
    init {
        inflate(context,R.layout.pictorial_weather_forecast,this)


        findViewById<TextView>(R.id.textView_dailyPortion).text = _defaultPrecipitationRisk
        findViewById<TextView>(R.id.textView_precipitationRisk).text = _defaultPrecipitationRisk

        // Styleable index 0 holds the daily portion text
        val typedArray = context.theme.obtainStyledAttributes(attrs,R.styleable.PictorialWeatherForecastView,0,0)
        // This replaces the placeholder set above. If the attribute is missing, the label is
        // cleared.
        dailyPortion = typedArray.getString(R.styleable.PictorialWeatherForecastView_dailyPortion)
        typedArray.recycle()
    }

    fun setImageURI(uriStr: String?)
    {
        findViewById<SimpleDraweeView>(R.id.sdv_image).setImageURI(uriStr,context)
    }

}
