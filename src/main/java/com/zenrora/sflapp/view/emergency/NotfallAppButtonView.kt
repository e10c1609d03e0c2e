/*
 * Wraps an inflated button layout and passes each click on the button to the registered
 * OnEventListener's openApp. What opening an app means is left entirely to the listener.
 */
package com.zenrora.sflapp.view.emergency

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenrora.sflapp.R

import kotlinx.android.synthetic.main.layout_notfallappbutton.view.*

class NotfallAppButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var eventListener: OnEventListener? = null

    init {
        inflate(context, R.layout.layout_notfallappbutton, this)

        button_call.setOnClickListener {
            eventListener?.openApp()
        }
    }

    // With no listener set, or after null is passed, clicks do nothing.
    fun setEventListener(l: OnEventListener?) {
        eventListener = l
    }

    interface OnEventListener {
        fun openApp()
    }
}
