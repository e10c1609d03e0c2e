/*
 * Builds an expandable weather row for a RecyclerView by stacking a collapsed ForegroundView and
 * an expanded ContainerView in one FrameLayout, with only one of them visible at a time.
 * isExpanded(value, withAnimation) swaps their visibility and can cross-fade them with shared fade
 * animations. The foreground's arrow button re-fires as a click on the whole cell, so the owner of
 * the cell decides when to toggle. Data reaches the views through the child properties, and
 * setting ContainerView.wather fills the details or resets them to placeholders.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWeather
import com.zenrora.sflapp.view.weather.PrecipitationRiskShortSummaryView
import java.text.NumberFormat
import java.util.Locale

class WeatherViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var containerView: ContainerView
    lateinit var foregroundView: ForegroundView

    /**
     * One instance of each animation is shared by all expand and collapse calls and by both
     * children.
     */
    private val fadeOut: Animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
    private val fadeIn: Animation = AnimationUtils.loadAnimation(context, R.anim.fade_in)

    /**
     * Read by isExpanded() and written on every isExpanded(value, …) call, even when the value is
     * unchanged.
     */
    private var _isExpanded = false

    init {
        // The container is added first, so the foreground is drawn above it in the FrameLayout.
        containerView = ContainerView(context, attrs, defStyleAttr)
        addView(containerView)

        foregroundView = ForegroundView(context, attrs, defStyleAttr)
        addView(foregroundView)

        // Starts collapsed without animation, so a new cell shows only the foreground row.
        isExpanded(false, false)

        // The arrow button's click is forwarded through callOnClick, so listeners registered on
        // this cell, not on the button, receive it.
        foregroundView.setButtonOnClickListener(OnClickListener {
            this.callOnClick()
        })

        // Row layout params: full width of the RecyclerView, height taken from the content.
        this.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    fun isExpanded(): Boolean {
        return this._isExpanded
    }

    /**
     * Expanding shows the container and hides the foreground, and collapsing does the reverse.
     * With withAnimation false only the visibility changes.
     */
    fun isExpanded(value: Boolean, withAnimation: Boolean = true) {
        this._isExpanded = value
        if (value == true) {
            if (withAnimation) {
                fadeOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) { }
                })

                // The outgoing view fades out and the incoming one fades in, but the visibilities
                // switch at once, so the new state is in place as soon as the call returns.
                foregroundView.startAnimation(fadeOut)
                foregroundView.visibility = View.GONE
                containerView.visibility = View.VISIBLE
                containerView.startAnimation(fadeIn)
            } else {
                containerView.visibility = View.VISIBLE
                foregroundView.visibility = View.GONE
            }
        } else {
            if (withAnimation) {
                fadeOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) { }
                })

                // Mirror of the expand path: the container fades out and the foreground fades in.
                containerView.startAnimation(fadeOut)
                foregroundView.startAnimation(fadeIn)
                foregroundView.visibility = View.VISIBLE
                containerView.visibility = View.GONE
            } else {
                containerView.visibility = View.GONE
                foregroundView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Collapsed row with title, detail, icon and an arrow button whose clicks go to a listener set
     * later.
     */
    class ForegroundView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
        : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Stays null until setButtonOnClickListener is called, so button taps before that do
         * nothing.
         */
        private var buttonClickListener : OnClickListener? = null

        init {
            inflate(context, R.layout.weather_foreground_row, this)

            val button: AppCompatImageButton = this.findViewById(R.id.btn_arrow)
            button.setOnClickListener {
                buttonClickListener?.onClick(this@ForegroundView)
            }
        }

        fun setIconURI(uriString: String?) {
            this.findViewById<SimpleDraweeView>(R.id.sdv_iconImage).setImageURI(uriString, context)
        }

        fun setButtonOnClickListener(l: OnClickListener) {
            this.buttonClickListener = l
        }

        var title: String?
            get() { return this.findViewById<TextView>(R.id.textView_title).text.toString() }
            set(value) { this.findViewById<TextView>(R.id.textView_title).text = value }

        var detail: String?
            get() { return this.findViewById<TextView>(R.id.textView_detail).text.toString() }
            set(value) { this.findViewById<TextView>(R.id.textView_detail).text = value }

    }

    /**
     * Expanded details, whose child views are filled from the weather object assigned to wather.
     */
    class ContainerView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
        : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Backing field for wather, kept so the getter returns the last assigned object.
         */
        private var data: SFLWeather? = null
        private var _defaultPlaceholder = "--"

        init {
            inflate(context, R.layout.weather_container_row, this)
        }

        fun setIconURI(uriString: String?) {
            this.findViewById<SimpleDraweeView>(R.id.sdv_weatherImage).setImageURI(uriString, context)
        }

        var wather: SFLWeather?
            get() { return this.data }
            set(value) {
                // Stores the value first, then fills every detail view from it. Null resets each
                // view to the placeholder and passes null to the risk summary.
                this.data = value
                if (value != null) {
                    // Temperatures are rounded to whole numbers, e.g. 3.4 becomes "3" and 3.5
                    // becomes "4".
                    this.findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMaxTemp("%.0f".format(value.tempMax))
                    this.findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMinTemp("%.0f".format(value.tempMin))
                    // German number format groups thousands with a dot, e.g. 1500 shows as "1.500
                    // m".
                    this.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_belowZeroBorder).info = "${NumberFormat.getNumberInstance(Locale.GERMANY).format(value.belowZeroBorder)} m"
                    // Hours are truncated, not rounded. For example, 1.9 gives 1 and the singular
                    // string, while 0 and 2 take the plural.
                    this.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_sunshineHours).info = "${value.sunshineHours.toInt()} ${if (value.sunshineHours.toInt() == 1) context.getString(R.string.hour) else context.getString(R.string.hours)}"
                    // Rainfall risks are also truncated to Int before being handed to the summary
                    // view.
                    this.findViewById<PrecipitationRiskShortSummaryView>(R.id.precipitationRiskShortSummary).setPrecipitationRiskInMorning(value.rainfallRiskAm.toInt())
                    this.findViewById<PrecipitationRiskShortSummaryView>(R.id.precipitationRiskShortSummary).setPrecipitationRiskInNoon(value.rainfallRiskPm.toInt())
                } else {
                    this.findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMaxTemp(_defaultPlaceholder)
                    this.findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMinTemp(_defaultPlaceholder)
                    this.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_belowZeroBorder).info = _defaultPlaceholder
                    this.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_sunshineHours).info = _defaultPlaceholder
                    this.findViewById<PrecipitationRiskShortSummaryView>(R.id.precipitationRiskShortSummary).setPrecipitationRiskInMorning(null)
                    this.findViewById<PrecipitationRiskShortSummaryView>(R.id.precipitationRiskShortSummary).setPrecipitationRiskInNoon(null)
                }
            }

        var day: String?
            get() { return this.findViewById<TextView>(R.id.textView_day).text.toString() }
            set(value) { this.findViewById<TextView>(R.id.textView_day).text = value }

        var dayShortInfo: String?
            get() { return this.findViewById<TextView>(R.id.textView_dayShortInfo).text.toString() }
            set(value) { this.findViewById<TextView>(R.id.textView_dayShortInfo).text = value }
    }
}
