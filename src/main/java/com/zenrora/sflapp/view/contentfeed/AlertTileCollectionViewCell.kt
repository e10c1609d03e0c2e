/*
 * Builds a feed tile for an alert by inflating a row layout into itself, then lets callers set the
 * title, the plug-info button text, priority colors and a larger panorama title size. Each setter
 * writes straight to one inflated child view.
 */
package com.zenrora.sflapp.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AlertPriority

import kotlinx.android.synthetic.main.contentfeed_tile_alert_row.view.*

class AlertTileCollectionViewCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.contentfeed_tile_alert_row, this)
    }

    fun setPlugInfoText(text: String?) {
        button_plugInfo.text = text
    }

    fun setTitle(text: String?) {
        textView_title.text = text
    }

    // Only ORANGE and RED change anything. Any other priority keeps whatever icon foreground and
    // title color an earlier call set, so the look depends on the order of calls.
    fun setPriority(priority: AlertPriority) {
        when (priority) {
            AlertPriority.ORANGE -> {
                // The alert drawable is set as the icon view's foreground, so it is drawn over the
                // icon's own content.
                sdv_icon.foreground = context.resources.getDrawable(R.drawable.alert_sfl_app_alternative, context.theme)
                textView_title.setTextColor(context.getColor(R.color.sflDunkelgrau))
            }
            AlertPriority.RED -> {
                sdv_icon.foreground = context.resources.getDrawable(R.drawable.alert_sfl_app_rot, context.theme)
                textView_title.setTextColor(context.getColor(android.R.color.white))
            }
            else -> {
            }
        }

    }

    // Sizes are in sp, so they scale with the user's font setting: 30 for panorama tiles, 15
    // otherwise.
    fun setIsPanorama(isPanorama: Boolean) {
        if(isPanorama) {
            textView_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        } else {
            textView_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
    }
}
