/*
 * Shows the live section as a tabbed pager whose set of tabs depends on the season in the app
 * configuration. When the view is created, the fragment styles the toolbar, attaches a
 * LiveViewPageAdapter to the pager and tab strip, puts the activity indicator into its loading
 * state and asks the view model for the configuration. A successful response with data calls
 * loadTabs, which adds the tab fragments and then selects currentItem through getViewAsync. The
 * indicator's state listener hides the pager while loading or on error and shows it when done. The
 * indicator's error button retries through refreshAppConfig and handles success the same way.
 */
package com.zenrora.sflapp.viewcontroller.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.android.material.tabs.TabLayout
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.Season
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.SflViewPage
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.live.panorama.LivePanoramaFragment
import com.zenrora.sflapp.viewcontroller.live.skiArea.LiveSkiAreaFragment
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsFragment
import com.zenrora.sflapp.viewcontroller.live.weather.LiveWeatherFragment
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsFragment
import java.util.concurrent.CopyOnWriteArrayList

class LiveFragment : KodeinSupportFragment() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int = 0) = LiveFragment().apply { this.currentItem = position }
    }

    private lateinit var viewModel: LiveViewModel
    lateinit var adapter: LiveViewPageAdapter
    /**
     * Summer builds four tabs and every other season builds five, so indexes 0 to 3 mean the same
     * kind of tab in both, while index 4 (panorama) exists only outside summer.
     */
    var currentItem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is resolved through Kodein with the activity as context, and it must be
        // set here because onCreateView uses it straight away.
        viewModel = with(activity).instance<LiveViewModel>().value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as MainActivity).sflToolbar?.setStyle(CenteredTitleToolbar.Style.ROOT_DEDAULT)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.live)
        val view = inflater.inflate(R.layout.fragment_live, container, false)
        // A new adapter is made for each view, using childFragmentManager so the tab fragments are
        // nested in this fragment; loadTabs needs this property to be initialized before any
        // configuration result arrives.
        adapter = LiveViewPageAdapter(requireContext(), childFragmentManager)
        view.findViewById<SflViewPage>(R.id.viewPager).adapter = adapter
        view.findViewById<TabLayout>(R.id.tab).setupWithViewPager(view.findViewById<SflViewPage>(R.id.viewPager))


        // Keeps the pager's visibility in step with the indicator: hidden while loading or on
        // error, and visible only once the state is done.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateError() {
                view.findViewById<SflViewPage>(R.id.viewPager).visibility = View.GONE
            }

            override fun onStateLoading() {
                view.findViewById<SflViewPage>(R.id.viewPager).visibility = View.GONE
            }

            override fun onStateDone() {
                view.findViewById<SflViewPage>(R.id.viewPager).visibility = View.VISIBLE
            }

        })
        // Starting in the loading state keeps the pager hidden until the first configuration
        // response.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isLoading()
        // The retry handler receives the indicator's manager and drives it from each result of
        // refreshAppConfig.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)) { manager ->

            viewModel.refreshAppConfig {
                when (it) {
                    is ResponseListener.Loading -> {
                        manager.isLoading()
                    }
                    is ResponseListener.Error -> {
                        // Falls back to the generic message when the error carries none.
                        manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                    is ResponseListener.Success -> {
                        if (it.response.data != null) {
                            // Tabs are added before isDone, so the pager becomes visible with its
                            // pages already in place.
                            loadTabs(it.response.data!!.season)
                            manager.isDone()
                        } else {
                            // A success without data counts as an error.
                            manager.isError(R.string.errorHasOccurredInfo)
                        }
                    }
                }
            }
        })
        // The Loading result is ignored because the indicator was already put into the loading
        // state above.
        viewModel.loadAppConfig {
            when (it) {
                is ResponseListener.Loading -> {
                }
                is ResponseListener.Error -> {
                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {

                    if (it.response.data != null) {
                        loadTabs(it.response.data!!.season)
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                    } else {
                        // Unlike the retry path, this branch uses the response's own error message
                        // when one is present.
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                }
            }
        }

        return view
    }



    /**
     * Summer labels the ski-area tab with summerState and has no panorama tab. Any other season
     * uses the skiArea label and adds panorama as a fifth tab.
     */
    private fun loadTabs(season: Season) {
        if (season == Season.SOMMER){
            adapter.addFragments(listOf(
                    LiveViewPageAdapter.DataFragment(LiveWeatherFragment.newInstance(), R.string.weather),
                    LiveViewPageAdapter.DataFragment(LiveSkiAreaFragment.newInstance(), R.string.summerState),
                    LiveViewPageAdapter.DataFragment(LiveWebcamsFragment.newInstance(), R.string.webcams),
                    LiveViewPageAdapter.DataFragment(LiveValleyStationWebcamsFragment.newInstance(), R.string.valleyStation)
            ))
        } else {
            adapter.addFragments(listOf(
                    LiveViewPageAdapter.DataFragment(LiveWeatherFragment.newInstance(), R.string.weather),
                    LiveViewPageAdapter.DataFragment(LiveSkiAreaFragment.newInstance(), R.string.skiArea),
                    LiveViewPageAdapter.DataFragment(LiveWebcamsFragment.newInstance(), R.string.webcams),
                    LiveViewPageAdapter.DataFragment(LiveValleyStationWebcamsFragment.newInstance(), R.string.valleyStation),
                    LiveViewPageAdapter.DataFragment(LivePanoramaFragment.newInstance(), R.string.panorama)
            ))
        }


        // Page selection goes through getViewAsync, which runs it at once when the view exists and
        // otherwise queues it.
        getViewAsync {
            it.findViewById<SflViewPage>(R.id.viewPager).currentItem = currentItem
        }
    }

    interface OnViewIsCreateCallback {
        fun onViewIsReady(item: View)
    }

    private var viewCallback: ViewCallback = ViewCallback()

    /**
     * When view is null, the callback is registered with viewCallback and runs only when that
     * helper's onViewReady dispatches.
     */
    fun getViewAsync(callback: (View) -> Unit) {
        if (view != null) {
            callback(view!!)
        } else {
            viewCallback.addOnMenuReadyCallback(object : OnViewIsCreateCallback {
                override fun onViewIsReady(item: View) {
                    callback(view!!)
                }
            })
        }

    }

    // ##################
    // Helper classes
    // ##################

    private class ViewCallback {
        /**
         * A CopyOnWriteArrayList lets forEach walk a snapshot, so adding a callback during
         * dispatch does not throw ConcurrentModificationException.
         */
        private val onMenuReadyCallbackList = CopyOnWriteArrayList<OnViewIsCreateCallback>()


        internal fun addOnMenuReadyCallback(callback: OnViewIsCreateCallback) {
            onMenuReadyCallbackList.add(callback)
        }

        /**
         * Calls every registered callback with the view, in the order they were added. The
         * callbacks stay registered afterwards, so only clear empties the list.
         */
        internal fun onViewReady(item: View) {
            if (onMenuReadyCallbackList.size > 0) {
                onMenuReadyCallbackList.forEach {
                    it.onViewIsReady(item)
                }
            }
        }

        internal fun clear() {
            onMenuReadyCallbackList.clear()
        }
    }
}
