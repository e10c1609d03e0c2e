@file:JvmName("EmergencyNumberButtonViewKt")

package com.zenrora.sflapp.view.emergency

import android.widget.TextView

import androidx.core.content.ContextCompat

fun TextView.addDrawable(drawable: Int) {
    val icon = ContextCompat.getDrawable(context, drawable)
    // Gap of 32 raw pixels between icon and text, not scaled by density.
    compoundDrawablePadding = 32
    this.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
}
