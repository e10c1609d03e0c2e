/*
 * A ViewPager whose touch and key paging can be switched off. While swipeEnabled is false, touch
 * and key events are refused, so pages change only from code.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SflViewPage(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {

    /**
     * This starts false, so swiping is off until a caller enables it.
     */
    public var swipeEnabled = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (swipeEnabled) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        return if (swipeEnabled) super.executeKeyEvent(event) else false
    }

}
