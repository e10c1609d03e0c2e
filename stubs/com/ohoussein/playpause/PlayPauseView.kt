// Stand-in for the library com.ohoussein.playpause: a round button drawn in code that shows a play
// triangle or pause bars and toggles between them on each click.
package com.ohoussein.playpause

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class PlayPauseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** false: shows play; true: shows pause. */
    private var isPlaying = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    init {
        isClickable = true
    }

    override fun performClick(): Boolean {
        isPlaying = !isPlaying
        invalidate()
        return super.performClick()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        paint.color = 0x99000000.toInt()
        canvas.drawCircle(cx, cy, r, paint)
        paint.color = Color.WHITE
        val s = r * 0.45f
        if (isPlaying) {
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, paint)
            canvas.drawRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, paint)
        } else {
            path.reset()
            path.moveTo(cx - s * 0.6f, cy - s)
            path.lineTo(cx + s, cy)
            path.lineTo(cx - s * 0.6f, cy + s)
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
