/*
 * Shows an emergency-number row whose number text, title, button text, optional left icon, dialed
 * number and number text size come from XML attributes. Its button places a phone call. While no
 * number to call is set, a press does nothing. Otherwise it checks the call-phone permission and
 * reports a missing permission or a failed call to the registered OnStateListener. Setters replace
 * the texts and the dialed number after inflation, and a TextView extension puts a drawable left
 * of a text view's text.
 */
package com.zenrora.sflapp.view.emergency

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import at.generalsolutions.baselibrary.util.PermissionUtils

import com.zenrora.sflapp.R

import kotlinx.android.synthetic.main.emergency_numberbutton.view.*

import org.jetbrains.anko.makeCall

class EmergencyNumberButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Number that is actually dialed, separate from the displayed number text. It stays null when
     * the attribute is missing, which makes the button do nothing.
     */
    private var _numberToCall: String? = null
    private var stateListener: OnStateListener? = null

    init {
        inflate(context, R.layout.emergency_numberbutton, this)

        // Attribute indices within R.styleable.EmergencyNumberButtonView
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.EmergencyNumberButtonView, 0, 0)

        // getString gives null for attributes not set in XML, which leaves that text empty.
        textView_number.text = array.getString(R.styleable.EmergencyNumberButtonView_numberText)
        textView_title.text = array.getString(R.styleable.EmergencyNumberButtonView_titleText)

        button_call.text = array.getString(R.styleable.EmergencyNumberButtonView_buttonText)

        this._numberToCall = array.getString(R.styleable.EmergencyNumberButtonView_numberToCall)

        button_call.text = array.getString(R.styleable.EmergencyNumberButtonView_buttonText)

        val icon = array.getDrawable(R.styleable.EmergencyNumberButtonView_buttonIcon)

        if (icon != null) {
            button_call.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            // left padding in raw pixels, right padding 8dp
            val rightPadding = (8 * context.resources.displayMetrics.density).toInt()
            button_call.setPadding(8, 0, rightPadding, 0)
        }

        button_call.setOnClickListener {
            // The field is read at click time, so a later setNumberToCall takes effect without
            // setting the listener again.
            if (this._numberToCall != null) {
                if (PermissionUtils.hasCallPhonePermission(context)) {
                    // errorByCall is sent only when makeCall returns false, meaning the call could
                    // not be started.
                    if (!context.makeCall(this._numberToCall!!)) {
                        stateListener?.errorByCall()
                    }
                } else {
                    stateListener?.haveNoPermission()
                }
            }
        }

        // The default of 0 means the attribute is not set, so only a positive size overrides the
        // layout's number size. The value is already in pixels, hence COMPLEX_UNIT_PX.
        val customNumberTextSize = array.getDimensionPixelSize(R.styleable.EmergencyNumberButtonView_customNumberTextSize, 0)

        if (customNumberTextSize > 0) {
            textView_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, customNumberTextSize.toFloat())
        }
        // Recycled only after the last attribute read, since a recycled TypedArray must not be
        // read again.
        array.recycle()

    }

    /**
     * Passing null removes the listener, and call errors and missing permissions are then not
     * reported.
     */
    fun setStateListener(l: OnStateListener?) {
        stateListener = l
    }

    fun setTitle(@StringRes resid: Int) {
        textView_title.setText(resid)
    }

    fun setNumber(@StringRes redid: Int) {
        textView_number.setText(redid)
    }

    fun setNumberToCall(number: String?) {
        _numberToCall = number
    }

    fun setButtonText(@StringRes redid: Int) {
        button_call.setText(redid)
    }

    interface OnStateListener {
        fun errorByCall()

        fun haveNoPermission()
    }
}

fun TextView.addDrawable(drawable: Int) {
    val icon = ContextCompat.getDrawable(context, drawable)
    // The gap between icon and text is 32 raw pixels, not scaled by density.
    compoundDrawablePadding = 32
    this.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
}
