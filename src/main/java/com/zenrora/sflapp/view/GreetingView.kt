/*
 * A greeting header that inflates its layout, fills the greeting and name labels from XML
 * attributes, and lets callers replace either label with a string or a string resource. It also
 * forwards progress values to a ring in the same layout. Each setter looks up its view by id on
 * every call.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.zenrora.sflapp.R

class GreetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun setInfoText(text : String?)
    {
        findViewById<TextView>(R.id.textView_title).text = text
    }
    fun startProgress(maxValue : Double, valueTo : Double){
        // The doubles are truncated to Int, so 99.9 becomes 99.
        findViewById<FacilityProgressRingView>(R.id.progressRing_openLoipeKm).startProgress(maxValue.toInt(),valueTo.toInt(),1000)
    }

    fun setName(text : String?)
    {
        findViewById<TextView>(R.id.textView_greeting_name).text = text
    }
    /**
     * This overload resolves the text from the resource id at call time.
     */
    fun setName( @StringRes textResId : Int) {

        findViewById<TextView>(R.id.textView_greeting_name).setText(textResId)
    }

    fun setGreeting(text : String?) {

        findViewById<TextView>(R.id.textView_greeting).text = text
    }

    fun setGreeting( @StringRes textResId : Int) {

        findViewById<TextView>(R.id.textView_greeting).setText(textResId)
    }
    init {

        inflate(context,R.layout.greeting,this)

        // Styleable index 0 is the greeting text, index 1 the name
        val typedArray = context.theme.obtainStyledAttributes(attrs,R.styleable.GreetingView,0,0)
        findViewById<TextView>(R.id.textView_greeting).text = typedArray.getString(R.styleable.GreetingView_greeting)
        // getString returns null for an attribute the XML leaves out, so that label starts empty.
        findViewById<TextView>(R.id.textView_greeting_name).text = typedArray.getString(R.styleable.GreetingView_name)
        typedArray.recycle()

    }
}
