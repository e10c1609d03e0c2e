/*
 * A CardView whose background is the blue bitmap resource, tiled and set once at construction.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.zenrora.sflapp.R

class CardViewWithBlueTilePattern @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    init {
        var bitmap = BitmapFactory.decodeResource(resources, R.drawable.background_blue)
        var drawable = BitmapDrawable(resources, bitmap)
        // REPEAT on both axes tiles the bitmap instead of stretching it across the card.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        background = drawable
    }
}
