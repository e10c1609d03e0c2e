/*
 * Feeds a ViewPager with fragments and their titles from a list of DataFragment entries, each
 * pairing a fragment with a string resource id. addFragments swaps the whole list and tells the
 * pager to rebuild.
 */
package com.zenrora.sflapp.viewcontroller.live

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

@SuppressLint("WrongConstant")
class LiveViewPageAdapter(
    var context: Context,
    var fm: FragmentManager,
    var dataSource: List<DataFragment> = listOf()
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the stored fragment instance, so each entry should hold its own fragment.
     */
    override fun getItem(position: Int) = dataSource[position].fragment

    override fun getCount() = dataSource.size

    override fun getPageTitle(position: Int): CharSequence? = context.getString(dataSource[position].titleResId)

    fun addFragments(dataSource: List<DataFragment>) {
        this.dataSource = dataSource
        // Without this call the pager would keep the old count and pages after the list is
        // replaced.
        notifyDataSetChanged()
    }

    class DataFragment(var fragment: Fragment, @StringRes var titleResId: Int)
}
