/*
 * Inflates view_weather_avalanchewarning and fills its two text fields and its image on demand,
 * looking each child up by id on every call.
 */
package com.zenrora.sflapp.view.weather

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R

class AvalancheWarningValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    private var defaultPlaceholder: String = "--"

    init {
        inflate(context, R.layout.view_weather_avalanchewarning, this)
    }

    /**
     * Each argument is handled separately, so a null one shows "--" in its own field without
     * blanking the other.
     */
    fun setInfo(warningValueName: String?, warningState: String?) {
        this.findViewById<TextView>(R.id.textView_value).text = warningValueName ?: defaultPlaceholder
        this.findViewById<TextView>(R.id.textView_state).text = warningState ?: defaultPlaceholder
    }

    fun setImageURI(uriString: String?) {
        // Passes the string to the SimpleDraweeView, which loads the image itself, with this
        // view's context as the caller context.
        this.findViewById<SimpleDraweeView>(R.id.sdv_image).setImageURI(uriString, context)
    }
}
