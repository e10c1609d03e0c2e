/*
 * Supplies the two region tabs to a ViewPager: position 0 is the map page and position 1 is the
 * event page, and each has a title from a string resource. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * lets only the visible page reach the resumed state. RegionFragment uses getCurrentFragment to
 * find the page shown at a position.
 */
package com.zenrora.sflapp.viewcontroller.region

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenrora.sflapp.R
import com.zenrora.sflapp.viewcontroller.region.event.RegionEventFragment
import com.zenrora.sflapp.viewcontroller.region.map.RegionMapFragment

@SuppressLint("WrongConstant")
class RegionViewPageAdapter(
    var context: Context,
    var fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Any position other than 0 or 1 throws. getCount returns 2, which keeps the pager inside that
     * range.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> RegionMapFragment.newInstance()
            1 -> RegionEventFragment.newInstance()
            else -> throw (Exception())
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> context.getString(R.string.map)
            1 -> context.getString(R.string.event)
            else -> throw (Exception())
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }

    /**
     * The count check returns null for an empty adapter. Because getCount is fixed at 2, this
     * always calls instantiateItem.
     */
    fun getCurrentFragment(container: ViewGroup, position: Int): Fragment? {
        return if (count != 0) instantiateItem(container, position) as? Fragment else null
    }
}
