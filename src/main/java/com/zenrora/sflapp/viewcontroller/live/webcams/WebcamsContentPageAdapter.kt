/*
 * Builds one ViewPager page per webcam by inflating a layout and filling it with the image, name,
 * optional info line and weather readings, falling back to a placeholder where a reading is
 * missing. Each page is the inflated view itself, which is why isViewFromObject compares identity
 * and destroyItem just removes that view. A play button appears only when the webcam has a stream
 * and opens WebcamVideoPlayerActivity with the stream under the key that activity reads. Arrow
 * buttons forward clicks to the optional listener and are hidden where there is no page to move
 * to.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView
import com.ohoussein.playpause.PlayPauseView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.dao.model.WindDirection
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.WeatherShortKeyValueView

class WebcamsContentPageAdapter(
    var dataSource: List<SFLWebcam> = emptyList(),
    private var itemClickListener: OnItemClickListener? = null,
    val context: Activity
) : PagerAdapter() {

    /**
     * Shown instead of temperature, wind speed or direction when that value is missing.
     */
    private val _defaultPlaceholder = "--"

    /**
     * Both methods default to doing nothing, so an implementer overrides only the ones it needs.
     */
    interface OnItemClickListener {
        fun wantsToWipeLeft() {}
        fun wantsToWipeRight() {}
    }

    override fun getCount() = dataSource.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // position is expected to lie in 0 until dataSource.size, which getCount reports to the
        // pager.
        val webcam = dataSource[position]
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching so the page view itself is returned; the next line adds it to
        // the container, as instantiateItem must.
        val myItem = inflater.inflate(R.layout.fragment_live_webcam_content, container, false)
        container.addView(myItem)

        myItem.findViewById<SimpleDraweeView>(R.id.sdv_image)
            .setImageURI(webcam.image)

        myItem.findViewById<TextView>(R.id.tv_webcam_name).text = webcam.name
        // A null info hides the row with GONE so it takes no space.
        if (webcam.info != null) {
            myItem.findViewById<TextView>(R.id.tv_webcam_info).text = webcam.info
            myItem.findViewById<TextView>(R.id.tv_webcam_info).visibility = View.VISIBLE
        } else {
            myItem.findViewById<TextView>(R.id.tv_webcam_info).visibility = View.GONE
        }

        // %.0f rounds to whole numbers: a temperature of 21.6 shows as 22°C and a wind of 12.4 as
        // 12 km/h.
        myItem.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_temp)
            .setInfo(if (webcam.temp != null) "%.0f\u00b0C".format(webcam.temp) else _defaultPlaceholder)

        myItem.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_windspeed)
            .setInfo(if (webcam.wind != null) "%.0f km/h".format(webcam.wind) else _defaultPlaceholder)

        // NOT_DEFINED is treated like a missing direction.
        myItem.findViewById<WeatherShortKeyValueView>(R.id.keyValueView_windDirection)
            .setInfo(if (webcam.windDirection != null && webcam.windDirection != WindDirection.NOT_DEFINED) webcam.windDirection!!.localDescription(context) else _defaultPlaceholder)

        if (webcam.stream != null) {
            myItem.findViewById<PlayPauseView>(R.id.play_video_button).apply {
                visibility = View.VISIBLE
            }

            myItem.findViewById<PlayPauseView>(R.id.play_video_button).setOnClickListener {
                val intent = Intent(context, WebcamVideoPlayerActivity::class.java)
                intent.putExtra(IntentParameters.VIDEO.key, webcam.stream)
                context.startActivity(intent)
            }
        } else {
            myItem.findViewById<PlayPauseView>(R.id.play_video_button).visibility = View.GONE
        }

        // The button with id swipe_right reports wantsToWipeLeft and swipe_left reports
        // wantsToWipeRight; with no listener the clicks do nothing.
        myItem.findViewById<AppCompatImageButton>(R.id.swipe_right).setOnClickListener {
            itemClickListener?.wantsToWipeLeft()
        }
        myItem.findViewById<AppCompatImageButton>(R.id.swipe_left).setOnClickListener {
            itemClickListener?.wantsToWipeRight()
        }
        // The single-page case is checked first because its only page is both first and last. With
        // three webcams, page 0 hides swipe_left, page 1 shows both, and page 2 hides swipe_right.
        if (dataSource.size == 1) {
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_left).apply {
                visibility = View.GONE
            }
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_right).apply {
                visibility = View.GONE
            }
        } else if (position == 0) {
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_left).apply {
                visibility = View.GONE
            }
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_right).apply {
                visibility = View.VISIBLE
            }
        } else if (position + 1 >= dataSource.size) {
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_left).apply {
                visibility = View.VISIBLE
            }
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_right).apply {
                visibility = View.GONE
            }
        } else {
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_left).apply {
                visibility = View.VISIBLE
            }
            myItem.findViewById<AppCompatImageButton>(R.id.swipe_right).apply {
                visibility = View.VISIBLE
            }
        }

        return myItem
    }

    // Every page counts as changed, so notifyDataSetChanged rebuilds the pages on screen too.
    override fun getItemPosition(obj: Any) = POSITION_NONE

    /**
     * Replaces the list and calls notifyDataSetChanged so the pager re-reads getCount and the pages.
     */
    fun updateWebcams(dataSource: List<SFLWebcam>) {
        this.dataSource = dataSource
        notifyDataSetChanged()
    }
}
