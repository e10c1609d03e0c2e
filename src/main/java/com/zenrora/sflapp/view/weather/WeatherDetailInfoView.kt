/*
 * A ConstraintLayout that inflates the weather detail layout and shows one day's forecast in its
 * child views. Assigning wather copies fields of an SFLWeather into those children, and assigning
 * null resets them to placeholders or clears them. Assigning season shows or hides the avalanche
 * warning row and its divider. An expand button toggles the description text and rotates itself
 * with an animation. Child views are looked up with findViewById on every use, so the view's state
 * lives in the children and in the data and _season fields.
 */
package com.zenrora.sflapp.view.weather

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout

import at.blogc.android.views.ExpandableTextView

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWeather
import com.zenrora.sflapp.dao.model.Season
import com.zenrora.sflapp.view.PictorialWeatherForecastView
import com.zenrora.sflapp.view.TemperatureDisplayView
import com.zenrora.sflapp.view.WeatherShortKeyValueView

import java.text.NumberFormat
import java.util.Locale

class WeatherDetailInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Backing field for wather. The setter stores it before updating the children, and the getter
     * returns it unchanged.
     */
    private var data: SFLWeather? = null;
    /**
     * Starts as WINTER without running the season setter, so the avalanche row keeps the layout's
     * own visibility until season is assigned.
     */
    private var _season: Season = Season.WINTER;
    /**
     * Shown in the temperature and key-value fields when wather is null.
     */
    private var _defaultPlaceholder: String = "--";

    init {
        inflate(context, R.layout.weather_detail_info, this);

        this.findViewById<AppCompatImageButton>(R.id.btn_expand).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The boolean returned by expand() picks the direction. On true the arrow turns
                // from 0 to 180 degrees about its own center over 500 ms.
                if (findViewById<ExpandableTextView>(R.id.expandableTextView_description).expand()) {
                    val anim = RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    anim.duration = 500
                    anim.interpolator = LinearInterpolator()
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) { }
                        override fun onAnimationEnd(animation: Animation?) {
                            // A RotateAnimation only changes how the view is drawn, so the
                            // rotation property is set at the end to keep the arrow at 180 degrees
                            // afterwards.
                            findViewById<AppCompatImageButton>(R.id.btn_expand).rotation = 180.0f
                        }
                        override fun onAnimationRepeat(animation: Animation?) { }
                    })
                    findViewById<AppCompatImageButton>(R.id.btn_expand).startAnimation(anim)
                } else {
                    // Reverse case: the arrow turns from 180 back to 0 degrees, and its rotation
                    // is reset to 0 when the animation ends.
                    val anim = RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    anim.duration = 500
                    anim.interpolator = LinearInterpolator()
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) { }
                        override fun onAnimationEnd(animation: Animation?) {
                            findViewById<AppCompatImageButton>(R.id.btn_expand).rotation = 0.0f
                        }
                        override fun onAnimationRepeat(animation: Animation?) { }
                    })
                    findViewById<AppCompatImageButton>(R.id.btn_expand).startAnimation(anim)
                }
                // Runs on every click, right after the animation has started, whichever branch was
                // taken.
                findViewById<ExpandableTextView>(R.id.expandableTextView_description).toggle()
            }
        })
    }

    var season: Season
        get() = _season
        set(value) {
            _season = value;
            // The avalanche warning is only shown in winter
            when(value){
                Season.WINTER -> {
                    findViewById<AvalancheWarningValueView>(R.id.view_avalancheWarning).visibility = View.VISIBLE;
                    findViewById<View>(R.id.divider5).visibility = View.VISIBLE;
                }
                Season.SOMMER -> {
                    // GONE rather than INVISIBLE, so the row and divider take no space in the
                    // layout.
                    findViewById<AvalancheWarningValueView>(R.id.view_avalancheWarning).visibility = View.GONE;
                    findViewById<View>(R.id.divider5).visibility = View.GONE;
                }
                else -> {}
            }
        }

    var day: String?
        get() {
            // Reads the text back from the TextView; no separate field holds the day.
            return findViewById<TextView>(R.id.textView_day).text.toString();
        }
        set(value) {
            findViewById<TextView>(R.id.textView_day).text = value;
        }

    var wather: SFLWeather?
        set(value) {
            data = value;
            if (value != null) {
                // "%.0f" rounds to a whole number, for example 3.6 gives "4" and -0.4 gives "-0".
                findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMaxTemp("%.0f".format(value.tempMax));
                findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMinTemp("%.0f".format(value.tempMin));
                // The German number format groups thousands with a dot, for example 1500.0 gives
                // "1.500 m".
                findViewById<WeatherShortKeyValueView>(R.id.keyValueView_belowZeroBorderView).info = "${NumberFormat.getNumberInstance(Locale.GERMANY).format(value.belowZeroBorder)} m";
                // toInt() truncates, so 1.9 hours gives 1 and picks the singular hour string,
                // while 0 picks the plural one.
                findViewById<WeatherShortKeyValueView>(R.id.keyValueView_sunshineHoursView).info = "${value.sunshineHours.toInt()} ${if (value.sunshineHours.toInt() == 1) context.getString(R.string.hour) else context.getString(R.string.hours)}";
                findViewById<ExpandableTextView>(R.id.expandableTextView_description).text = value.localeDescription;

                findViewById<PictorialWeatherForecastView>(R.id.morginPictorialWeatherView).setImageURI(value.fullIconMorning);
                findViewById<PictorialWeatherForecastView>(R.id.middayPictorialWeatherView).setImageURI(value.fullIconMidday);
                findViewById<PictorialWeatherForecastView>(R.id.eveningPictorialWeatherView).setImageURI(value.fullIconEvening);
                // The morning and midday views both take rainfallRiskAm, and only the evening view
                // takes rainfallRiskPm. toInt() truncates the fraction.
                findViewById<PictorialWeatherForecastView>(R.id.morginPictorialWeatherView).setPrecipitationRisk(value.rainfallRiskAm.toInt());
                findViewById<PictorialWeatherForecastView>(R.id.middayPictorialWeatherView).setPrecipitationRisk(value.rainfallRiskAm.toInt());
                findViewById<PictorialWeatherForecastView>(R.id.eveningPictorialWeatherView).setPrecipitationRisk(value.rainfallRiskPm.toInt());

                // The avalanche view is filled whatever the current season, so switching season
                // later only changes its visibility.
                findViewById<AvalancheWarningValueView>(R.id.view_avalancheWarning).setImageURI(value.avalancheWarningIcon);
                findViewById<AvalancheWarningValueView>(R.id.view_avalancheWarning).setInfo(value.localeAvalancheWarningValueName, value.localeAvalancheWarningStatus);
            } else {
                // With no weather, each text field shows the placeholder and each image, risk and
                // avalanche field is given null.
                findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMaxTemp(_defaultPlaceholder);
                findViewById<TemperatureDisplayView>(R.id.temperatureDisplayView).setMinTemp(_defaultPlaceholder);
                findViewById<WeatherShortKeyValueView>(R.id.keyValueView_belowZeroBorderView).info = _defaultPlaceholder;
                findViewById<WeatherShortKeyValueView>(R.id.keyValueView_sunshineHoursView).info = _defaultPlaceholder;
                findViewById<ExpandableTextView>(R.id.expandableTextView_description).text = null;

                findViewById<PictorialWeatherForecastView>(R.id.morginPictorialWeatherView).setImageURI(null);
                findViewById<PictorialWeatherForecastView>(R.id.middayPictorialWeatherView).setImageURI(null);
                findViewById<PictorialWeatherForecastView>(R.id.eveningPictorialWeatherView).setImageURI(null);
                findViewById<PictorialWeatherForecastView>(R.id.morginPictorialWeatherView).setPrecipitationRisk(null);
                findViewById<PictorialWeatherForecastView>(R.id.middayPictorialWeatherView).setPrecipitationRisk(null);
                findViewById<PictorialWeatherForecastView>(R.id.eveningPictorialWeatherView).setPrecipitationRisk(null);
                findViewById<AvalancheWarningValueView>(R.id.view_avalancheWarning).setImageURI(null);
                findViewById<AvalancheWarningValueView>(R.id.view_avalancheWarning).setInfo(null, null);
            }
        }
        get() {
            // Returns the last assigned value, or null if nothing was assigned.
            return data;
        };
}
