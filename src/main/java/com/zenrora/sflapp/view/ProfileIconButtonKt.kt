@file:JvmName("ProfileIconButtonKt")

package com.zenrora.sflapp.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Pins all four edges of the view to the same edges of the parent. Both views need ids, and the
 * constraints only take effect once this set is applied.
 */
fun ConstraintSet.match(view:View, parentView:View){
    connect(view.id, ConstraintSet.TOP, parentView.id, ConstraintSet.TOP)
    connect(view.id, ConstraintSet.START, parentView.id, ConstraintSet.START)
    connect(view.id, ConstraintSet.END, parentView.id, ConstraintSet.END)
    connect(view.id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
}
