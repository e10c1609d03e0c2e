/*
 * A content feed tile that inflates its layout into a frame. Callers set a title, the text of a
 * button, an icon loaded from a URI string, and a larger title size for panorama tiles.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R

class StandardTileCollectionViewCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr){


    init {
        inflate(context, R.layout.contentfeed_tile_standard_row, this)
    }


    fun setTitle(text: String?) { findViewById<TextView>(R.id.textView_title).text = text }

    fun setPlugInfoText(text: String?) { findViewById<Button>(R.id.button_plugInfo).text = text }

    fun setIconImageURI(uriString: String?) { findViewById<SimpleDraweeView>(R.id.sdv_icon).setImageURI(uriString) }

    /**
     * Sets the title size in scaled pixels: 30 for a panorama tile and 15 otherwise. A reused cell
     * keeps its last size until this is called again.
     */
    fun setIsPanorama(isPanorama: Boolean) {
        when(isPanorama) {
            true -> findViewById<TextView>(R.id.textView_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
            false -> findViewById<TextView>(R.id.textView_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

    }
}
