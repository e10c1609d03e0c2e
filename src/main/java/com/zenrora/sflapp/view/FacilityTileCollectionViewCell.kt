/*
 * A tile that inflates a facility row layout and lets callers set its title text and start its
 * progress ring.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.zenrora.sflapp.R

class FacilityTileCollectionViewCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    fun setInfoText(text : String?)
    {
        findViewById<TextView>(R.id.textView_title).text = text
    }

    fun startProgress(maxValue : Double, valueTo : Double){
        // Both values are truncated toward zero before being passed on, so 12.7 becomes 12 and
        // -0.5 becomes 0.
        findViewById<FacilityProgressRingView>(R.id.progressRing_openLoipeKm).startProgress(maxValue.toInt(),valueTo.toInt(),0)
    }

     init {
        inflate(context,R.layout.contentfeed_tile_facility_row,this)
    }
}
