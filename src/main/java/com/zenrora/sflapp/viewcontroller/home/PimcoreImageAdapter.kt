/*
 * Supplies one image page per PimcoreImage to a ViewPager. Each page is a SimpleDraweeView built
 * on demand, added to the container and loaded from the image's fullPath. The view is also
 * returned as the page key and removed again in destroyItem. updateDataSource swaps the list and
 * asks the pager to refresh.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.PimcoreImage

class PimcoreImageAdapter(
    val context: Activity,
    var dataSource: ArrayList<PimcoreImage> = ArrayList()
) : PagerAdapter() {

    override fun getCount(): Int = dataSource.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key is the view itself, so matching is a plain equality check.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager only requests positions below getCount, so the index stays within the list.
        val image = dataSource[position]
        val simpleDraweeView = SimpleDraweeView(context)
        simpleDraweeView.setBackgroundColor(context.getColor(R.color.sflHellgrau))
        container.addView(simpleDraweeView)
        simpleDraweeView.setImageURI(image.fullPath)
        return simpleDraweeView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    fun updateDataSource(dataSource: ArrayList<PimcoreImage>) {
        this.dataSource = dataSource
        // Without this notification, the pager would keep the old page count.
        this.notifyDataSetChanged()
    }
}
