/*
 * In its constructor, sets the ConstraintLayout's background to the blue background bitmap tiled
 * in both directions, so every @JvmOverloads constructor gets the pattern.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrora.sflapp.R

class ConstraintLayoutWithBlueTilePattern : ConstraintLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.background_blue)
        val drawable = BitmapDrawable(resources, bitmap)
        // REPEAT on both axes repeats the bitmap at its own size rather than scaling it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        @Suppress("DEPRECATION")
        background = drawable
    }
}
