/*
 * A list row with one loading button that passes its clicks to a listener the caller can install
 * at any time after construction.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.zenrora.sflapp.R

class LoadingViewCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var loadingButtonListener : View.OnClickListener? = null

    fun setLoadingButtonOnClickListener(listener : View.OnClickListener){
        loadingButtonListener = listener
    }
    init {
        inflate(context,R.layout.loading_button_row,this)
        findViewById<Button>(R.id.button_loading).setOnClickListener {
            // The listener is read when the click happens, not when the view is built. Clicks
            // before it is set do nothing.
            loadingButtonListener?.onClick(it)
        }
    }
}
