/*
 * Stacks three inflated panels in one FrameLayout and switches them by visibility: a two-column
 * webcam grid backed by WebcamsViewAdapter, an info panel whose button forwards to
 * OnStateListener.registerNow, and a not-active panel. login and logout choose which panel shows,
 * while updateResouce feeds the adapter and, once logged in, shows the not-active panel for an
 * empty list. The not-active panel can only become visible after setNotActiveTitle has given it a
 * non-empty subtitle, because both visibility checks read that subtitle.
 */
package com.zenrora.sflapp.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.viewcontroller.live.webcams.WebcamsViewAdapter

// Switches between the webcams list (logged in), an info view with a register button (logged out)
// and a not active view shown when no webcams are available.
class WebcamsOnlyWhenLoggedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    /**
     * registerNow has an empty default body, so an implementer only overrides it to react to the
     * info panel's button.
     */
    interface OnStateListener {
        fun registerNow() {}
    }

    private var contentView: View
    private var adapter: WebcamsViewAdapter
    private var infoView: View
    private var notActiveView: View
    private var stateListener: OnStateListener? = null

    init {
        // Init content view
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching so each panel can be added explicitly; later panels are added
        // after this one and draw above it.
        contentView = inflater.inflate(R.layout.webcams_onlyatlogin_content, this, false)
        addView(contentView)

        adapter = WebcamsViewAdapter(context)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter

        // Init info view
        infoView = inflater.inflate(R.layout.webcams_onlyatlogin_info, this, false)
        infoView.findViewById<Button>(R.id.button_update).setOnClickListener {
            // With no listener set, a tap does nothing.
            stateListener?.registerNow()
        }
        addView(infoView)

        // Init not active view
        notActiveView = inflater.inflate(R.layout.webcams_onlyatlogin_notactive, this, false)
        // Clearing the subtitle keeps the not-active panel switched off, since login and
        // updateResouce leave it alone until setNotActiveTitle supplies non-empty text.
        notActiveView.findViewById<TextView>(R.id.textView_subTitle).text = null
        // The view starts logged out, with only the info panel visible.
        logout()
        addView(notActiveView)
    }

    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    fun setStateListener(l: OnStateListener?) {
        stateListener = l
    }

    fun setInfoTitle(text: String) {
        infoView.findViewById<TextView>(R.id.textView_subTitle).text = text
    }

    fun setInfoText(text: String) {
        infoView.findViewById<TextView>(R.id.textView_detail).text = text
    }

    fun setNotActiveTitle(text: String) {
        notActiveView.findViewById<TextView>(R.id.textView_subTitle).text = text
    }

    fun setNotActiveText(text: String) {
        notActiveView.findViewById<TextView>(R.id.textView_detail).text = text
    }

    fun setWebcamItemClickListener(l: WebcamsViewAdapter.OnItemClickListener) {
        adapter.setWebcamItemClickListener(l)
    }

    fun setWebcamDataBinder(l: WebcamsViewAdapter.OnDataBinder) {
        adapter.setDataBinder(l)
    }

    fun setWebcamEventListener(l: WebcamsViewAdapter.OnEventListener) {
        adapter.setEventListener(l)
    }

    fun sortWebcamsByFavourite() {
        adapter.sortWebcamsByFavourite()
    }

    fun login() {
        // Reads the adapter's current items, so an empty list passed to updateResouce before login
        // makes the not-active panel appear at once.
        if (notActiveView.findViewById<TextView>(R.id.textView_subTitle).text?.isNotEmpty() == true) {
            if (adapter.getItemRes().isEmpty())
                notActiveView.visibility = View.VISIBLE
            else
                notActiveView.visibility = View.GONE
        }
        contentView.visibility = View.VISIBLE
        infoView.visibility = View.GONE
    }

    fun logout() {
        notActiveView.visibility = View.GONE
        contentView.visibility = View.GONE
        infoView.visibility = View.VISIBLE
    }

    fun updateResouce(model: MutableList<SFLWebcam>, isFromNetwork: Boolean = false) {
        // Logged-in state is read from the info panel being GONE; while logged out, the not-active
        // panel's visibility stays as it is.
        if (notActiveView.findViewById<TextView>(R.id.textView_subTitle).text?.isNotEmpty() == true) {
            if (model.isEmpty() && infoView.visibility == View.GONE) {
                notActiveView.visibility = View.VISIBLE
            } else if (infoView.visibility == View.GONE) {
                notActiveView.visibility = View.GONE
            }
        }
        // The list reaches the adapter in every case, even while logged out, so login later checks
        // these items.
        adapter.updateResouce(model, isFromNetwork)
    }
}
