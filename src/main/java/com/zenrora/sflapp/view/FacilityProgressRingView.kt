/*
 * Inflates a circular progress bar with a title and a progress text, and shows a value against a
 * maximum both as ring progress and as centered HTML text. startProgress stores the two numbers
 * and sets the ring to their percentage. The listener registered in init redraws the text when the
 * ring's progress changes, while the color setters redraw it at once. XML attributes set the
 * title, its size and color, the text colors and the ring width.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import at.generalsolutions.baselibrary.extenstion.toColorHex
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.zenrora.sflapp.R

class FacilityProgressRingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both are set only by startProgress and read by refreshProgressState; they stay 0 until the
     * first call.
     */
    private var currentValue: Double = 0.0
    private var maxValue: Double = 0.0

    private var _insideRingTextColor: Int = context.getColor(R.color.sflBlau)

    fun setInsideRingTextColor(@ColorInt color: Int) {
        _insideRingTextColor = color
        refreshProgressState()
    }

    private var _secondInsideRingTextColor: Int = context.getColor(R.color.sflDunkelgrau)

    fun setSecondInsideRingTextColor(@ColorInt color: Int) {
        _secondInsideRingTextColor = color
        refreshProgressState()
    }

    init {
        inflate(context, R.layout.facility_progress_ring, this)
        // With a maximum of 100, the ring's progress is the percentage that startProgress
        // computes.
        findViewById<CircularProgressBar>(R.id.mik_circularProgressBar).progressMax = 100f
        findViewById<CircularProgressBar>(R.id.mik_circularProgressBar).onProgressChangeListener = { refreshProgressState() }
        with(context.theme.obtainStyledAttributes(attrs, R.styleable.FacilityProgressRingView, 0, 0))
        {
            findViewById<TextView>(R.id.textView_title).text = getString(R.styleable.FacilityProgressRingView_title)
            // The size is read in pixels and applied with COMPLEX_UNIT_PX; 0, the unset default,
            // keeps the layout's own size.
            val titleSize = getDimensionPixelSize(R.styleable.FacilityProgressRingView_titleTextSize, 0)
            if (titleSize > 0) {
                findViewById<TextView>(R.id.textView_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            }
            // These attributes hold resource ids, resolved to color values here; 0 means the
            // attribute is unset, so the default is kept.
            getResourceId(R.styleable.FacilityProgressRingView_insideRingTextColor, 0).also {
                if (it != 0) {
                    _insideRingTextColor = context.getColor(it)
                }
            }
            getResourceId(R.styleable.FacilityProgressRingView_secondInsideRingTextColor, 0).also {
                if (it != 0) {
                    _secondInsideRingTextColor = context.getColor(it)
                    findViewById<TextView>(R.id.textView_title).setTextColor(context.getColor(it))
                }
            }
            // This is read after secondInsideRingTextColor, which also colors the title, so when
            // both are set this color wins for the title.
            getResourceId(R.styleable.FacilityProgressRingView_titleTextColor, 0).also {
            if (it != 0) {
                findViewById<TextView>(R.id.textView_title).setTextColor(context.getColor(it))
            }
            }
            getDimensionPixelSize(R.styleable.FacilityProgressRingView_circularProgressbarWith, 0).also {
                if (it != 0) {
                    findViewById<CircularProgressBar>(R.id.mik_circularProgressBar).progressBarWidth = it.toFloat()
                }
            }
            recycle()
        }
    }

    fun setTitle(@StringRes title: Int) {
        findViewById<TextView>(R.id.textView_title).setText(title)
    }

    fun setTitleTextSize(unit: Int, size: Float) {
        findViewById<TextView>(R.id.textView_title).setTextSize(unit, size)
    }

    fun setCircularProgressbarWith(dp: Float) {
        findViewById<CircularProgressBar>(R.id.mik_circularProgressBar).progressBarWidth = dp
    }

    private fun refreshProgressState() {
        // The colors are converted with toColorHex for the inline color styles in the HTML.
        val firstTextColor = _insideRingTextColor.toColorHex()
        // Both numbers come from Ints, so %.0f prints them without decimals, e.g. 40.0 as 40.
        val firstText = String.format("%.0f", currentValue)
        val secondTextColor = _secondInsideRingTextColor.toColorHex()
        val secondTextBeforeNumber = context.getString(R.string.of)
        val secondText = String.format("%.0f", maxValue)
        // Shows the current value large and bold, with the R.string.of text and the maximum
        // smaller on the next line in the second color.
        val progressState = """
            <p style="text-align: center;">
                <big><span style="color: $firstTextColor;">
                    <strong>$firstText</strong>
                </span></big>
                <br />
                <small><span style="color: $secondTextColor;">$secondTextBeforeNumber $secondText</span></small>
            </p>
        """

        findViewById<TextView>(R.id.textView_progressState).text = Html.fromHtml(progressState, Html.FROM_HTML_MODE_LEGACY)
    }

    fun startProgress(maxValue: Int, valueTo: Int, duration: Long = 0L) {
        this.maxValue = maxValue.toDouble()
        this.currentValue = valueTo.toDouble()

        // With maxValue 40 and valueTo 10, this gives 100.0 / 40 * 10 = 25f; a maximum of 0 gives
        // 0 instead of dividing by zero.
        val progress = ((if (maxValue != 0) 100.0 / this.maxValue else 0.0) * currentValue).toFloat()

        // A duration of 0 sets the progress directly; any other value animates the ring to it.
        if (duration == 0L) {
            findViewById<CircularProgressBar>(R.id.mik_circularProgressBar).progress = progress
        } else {
            findViewById<CircularProgressBar>(R.id.mik_circularProgressBar).setProgressWithAnimation(progress, duration)
        }
    }
}
