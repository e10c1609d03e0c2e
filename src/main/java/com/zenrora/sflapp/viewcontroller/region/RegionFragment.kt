/*
 * Builds a tabbed region screen. onCreateView sets the MainActivity toolbar style and the action
 * bar title, inflates the layout, attaches a RegionViewPageAdapter to the pager, and links the tab
 * strip to the pager. goBackIfPossible gets the fragment on the current page from the adapter and
 * passes the back request to it when it is a map or event page. The adapter is assigned only in
 * onCreateView, so goBackIfPossible must run after the view exists.
 */
package com.zenrora.sflapp.viewcontroller.region

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.google.android.material.tabs.TabLayout
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.SflViewPage
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.region.event.RegionEventFragment
import com.zenrora.sflapp.viewcontroller.region.map.RegionMapFragment
import androidx.fragment.app.Fragment

class RegionFragment : KodeinSupportFragment() {

    /**
     * Lateinit: reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RegionViewPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The host activity must be a MainActivity, because the first cast throws otherwise.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity as MainActivity).sflToolbar?.style = CenteredTitleToolbar.Style.ROOT_DEDAULT
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.region)

        val v: View = inflater.inflate(R.layout.fragment_region, container, false)

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        adapter = RegionViewPageAdapter(requireContext(), childFragmentManager)
        // The adapter is built with childFragmentManager, so the page fragments are nested under
        // this fragment and not under the activity.
        val viewPager = v.findViewById<SflViewPage>(R.id.viewPager)
        viewPager.adapter = adapter

        // Give the TabLayout the ViewPager
        val tabLayout = v.findViewById<TabLayout>(R.id.tab)
        // setupWithViewPager creates one tab per adapter page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(viewPager)

        return v
    }

    /******* 3. Mian Methods *******/

    /**
     * @return false no action form tha activtiy get taken place, true when event was consumed by this fragment
     */
    fun goBackIfPossible(): Boolean {
        // instantiateItem returns the fragment already held for the current position when one
        // exists, so this finds the visible page.
        val frag: Fragment? = adapter.getCurrentFragment(
            requireView().findViewById(R.id.viewPager) as ViewGroup,
            requireView().findViewById<SflViewPage>(R.id.viewPager).currentItem
        )

        // A page that handles the back press gives true. Either page returning false gives false,
        // which leaves back handling to the caller.
        if (frag != null) {
            if (frag is RegionEventFragment) {
                if (!frag.goBackIfPossible()) {
                    return false
                }
            } else if (frag is RegionMapFragment) {
                if (!frag.goBackIfPossible()) {
                    return false
                }
            }

            return true
        }

        // If there is no fragment for the current position, the back press is not consumed.
        return false
    }

    /******* 8. Companion Object *******/

    companion object {
        /**
         * Lets Java callers write RegionFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): RegionFragment {
            return RegionFragment()
        }
    }
}
