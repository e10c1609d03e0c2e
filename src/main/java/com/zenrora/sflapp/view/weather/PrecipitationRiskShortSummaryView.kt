/*
 * Shows a titled pair of precipitation risks, morning and noon, each as a labelled percentage or
 * "--". Values come either from XML attributes read once in init or from the properties later.
 * Both paths go through the property setters, which rewrite the text views. Init must inflate
 * before anything else, because the setters and title find their views by id.
 */
package com.zenrora.sflapp.view.weather

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenrora.sflapp.R

class PrecipitationRiskShortSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    private var defaultPrecipitationRisk: String = "--"

    /**
     * Null shows "--". Otherwise the label is followed by the value and a percent sign, so 40
     * gives the morning string plus " 40 %".
     */
    open var precipitationRiskInMorning: Int? = null
        set(value) {
            field = value
            this.findViewById<TextView>(R.id.textView_morning).text = if (value != null ) context.getString(R.string.morning) + " $value %" else defaultPrecipitationRisk
        }

    /**
     * Uses the same format as morning with the noon label, so 70 gives the noon string plus " 70
     * %".
     */
    open var precipitationRiskInNoon: Int? = null
        set(value) {
            field = value
            this.findViewById<TextView>(R.id.textView_noon).text = if (value != null ) context.getString(R.string.noon) + " $value %" else defaultPrecipitationRisk
        }
    /**
     * These give Java callers explicit setter functions. The JvmName renames them so they do not
     * clash with the setters the JVM already generates for the properties.
     */
    @JvmName("applyRiskInMorning") fun setPrecipitationRiskInMorning(value: Int?) { precipitationRiskInMorning = value }
    @JvmName("applyRiskInNoon") fun setPrecipitationRiskInNoon(value: Int?) { precipitationRiskInNoon = value }

    /**
     * Has no backing field and reads and writes textView_key directly.
     */
    var title: String?
        get() = this.findViewById<TextView>(R.id.textView_key).text.toString()
        set(value) { this.findViewById<TextView>(R.id.textView_key).text = value }

    init {
        inflate(context, R.layout.precipitationrisk_shortsummary, this)

        // With null attrs, for example when built in code, the defaults apply: the key is null and
        // both risks are -1.
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.PrecipitationRiskShortSummaryView, 0, 0)

        this.findViewById<TextView>(R.id.textView_key).text = attributes.getString(R.styleable.PrecipitationRiskShortSummaryView_precipitationKey)
        // -1 marks an attribute that was not set
        val precipitationRiskInMorning = attributes.getInteger(R.styleable.PrecipitationRiskShortSummaryView_precipitationMorning, -1)
        val precipitationRiskInNoon = attributes.getInteger(R.styleable.PrecipitationRiskShortSummaryView_precipitationNoon, -1)
        // The array is released right after the last read and must not be used afterwards.
        attributes.recycle()

        // Any value of 0 or more is shown. -1 or any other negative becomes null. Assigning null
        // explicitly still runs the setter, so the view shows "--" instead of its layout text.
        if (precipitationRiskInMorning > -1) {
            this.precipitationRiskInMorning = precipitationRiskInMorning
        }
        else {
            this.precipitationRiskInMorning = null
        }

        if (precipitationRiskInNoon > -1) {
            this.precipitationRiskInNoon = precipitationRiskInNoon
        }
        else {
            this.precipitationRiskInNoon = null
        }

        // Sizes the view as a RecyclerView row that spans the full width and wraps its height.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }
}
