/*
 * Gives every list item the same spacing on each side. The dp values from the constructor are
 * converted to pixels with the view's display metrics each time offsets are requested.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the given space (in dp) around every item of the list.
 */
class SpaceItemDecorator(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val metrics = view.resources.displayMetrics
        // At density 2.0, 8 dp gives 16 px; toInt truncates, so 1 dp at density 1.5 gives 1 px.
        fun px(dp: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
        outRect.set(px(left), px(top), px(right), px(bottom))
    }
}
