/*
 * Gives a ViewPager one inflated card view per QuickTourConfig. The card view is also the key
 * object that instantiateItem returns. isViewFromObject and destroyItem therefore work on that
 * same view. updateData swaps in a new list and notifies the pager.
 */
package com.zenrora.sflapp.viewcontroller.quicktour

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.PagerAdapter
import com.zenrora.sflapp.R
import kotlinx.android.synthetic.main.quicktour_card.view.*

class QuickTourAdapter(var dataSource: ArrayList<QuickTourConfig>, val context: Activity) : PagerAdapter() {

    override fun getCount(): Int { return dataSource.size }

    // After the notify call, getCount reports the size of the new list.
    fun updateData(data: ArrayList<QuickTourConfig>) {
        this.dataSource = data
        this.notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean { return view == obj }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val walkthrough = dataSource[position]

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.quicktour_card, container, false)
        // The card is inflated with attachToRoot false and then added by hand, so the returned
        // object is the card itself and not the container.
        container.addView(view)

        view.textView_title.text = walkthrough.title
        // subTitle must not be null here, because the !! throws otherwise; it is parsed as HTML.
        view.textView_subTitle.text = HtmlCompat.fromHtml(walkthrough.subTitle!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        view.imageView_background.setImageDrawable(walkthrough.backgroundImage)

        // Plain detail takes priority over the styled one; the activity passes null detail, so the
        // Spanned text is shown.
        if (walkthrough.detail != null) {
            view.textView_detail.text = walkthrough.detail
        } else {
            view.textView_detail.text = walkthrough.detailWithAttributedString
        }

        // This makes links in the detail text respond to taps.
        view.textView_detail.movementMethod = LinkMovementMethod.getInstance()

        return view
    }

    // item is the card view that instantiateItem returned for this position.
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) { container.removeView(item as View)}

}
