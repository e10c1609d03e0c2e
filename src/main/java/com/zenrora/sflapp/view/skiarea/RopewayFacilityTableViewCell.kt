/*
 * Inflates ropeway_facility_row into itself as a fixed row with no setters, so everything it shows
 * comes from the layout.
 */
package com.zenrora.sflapp.view.skiarea

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.zenrora.sflapp.R

class RopewayFacilityTableViewCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.ropeway_facility_row, this)
    }
}
