/*
 * Shows live weather from LiveWeatherViewModel: a detail panel for the current weather, a list of
 * the remaining entries, and snow heights that are visible only in winter. When the view is
 * created, the fragment starts loadData, and its result puts the ActivityIndicatorFrameLayout into
 * its done or error state. The indicator's state listener then turns pull-to-refresh on or off and
 * shows or hides the scroll container. Two paths call refreshData: the swipe gesture, which drives
 * the swipe spinner, and the indicator's error button, which drives the indicator. Every non-null
 * success goes through setModelToView.
 */
package com.zenrora.sflapp.viewcontroller.live.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.SFLWeather
import com.zenrora.sflapp.dao.model.SFLWeatherCollection
import com.zenrora.sflapp.dao.model.Season
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.SnowHeightDetailView
import com.zenrora.sflapp.view.weather.WeatherDetailInfoView
import kotlin.jvm.JvmStatic

class LiveWeatherFragment : KodeinSupportFragment() {

    /**
     * Set in onCreate, which runs before onCreateView registers any callback that reads it; as a
     * lateinit, reading it earlier throws.
     */
    private lateinit var viewModel: LiveWeatherViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is provided by Kodein with the hosting activity as argument
        this.viewModel = with(activity).instance<LiveWeatherViewModel>().value
    }

    /**
     * Replaced on every onCreateView and assigned before any load callback is registered, so
     * setModelToView always finds it initialized.
     */
    private lateinit var adapter : WeatherListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_live_weather, container, false)

        adapter = WeatherListAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerView_weather).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }

        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).apply {

            setOnRefreshListener {

                // Each final branch (Error or Success) clears isRefreshing, so the spinner stops
                // whatever the outcome.
                viewModel.refreshData {
                    when (it) {
                        is ResponseListener.Loading -> {
                            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = true
                        }
                        is ResponseListener.Error -> {
                            // A null errorMessage falls back to the generic string resource. The
                            // error state disables the swipe and hides the content through the
                            // listener below, so recovery then goes through the error button.
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                                    .isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)

                            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
                        }
                        is ResponseListener.Success<Pair<SFLWeatherCollection, AppConfig>> -> {
                            it.response.apply {

                                // A success without data is shown the same way as an error, with
                                // the generic message.
                                if (data != null) {

                                    setModelToView(data!!)

                                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                                            .isDone()
                                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
                                } else {
                                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                                            .isError(R.string.errorHasOccurredInfo)

                                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
                                }
                            }

                        }
                    }
                }
            }

        }

        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).apply {

            // Both loading and error disable the swipe and hide the content. Only done enables the
            // swipe and shows the content, so the user can swipe only while data is on screen.
            setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
                override fun onStateError() {
                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = false
                    view.findViewById<NestedScrollView>(R.id.nestedScrollView_container).visibility = View.GONE
                }

                override fun onStateLoading() {
                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = false
                    view.findViewById<NestedScrollView>(R.id.nestedScrollView_container).visibility = View.GONE
                }

                override fun onStateDone() {
                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = true
                    view.findViewById<NestedScrollView>(R.id.nestedScrollView_container).visibility = View.VISIBLE
                }

            })
            // Puts the indicator into its loading state before the first load. This is why the
            // initial Loading branch below has nothing to do.
            isLoading()

            // The retry button reports progress through the manager passed to it, not through the
            // swipe spinner, because the swipe is disabled while in the error state.
            setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh), { manager ->
                viewModel.refreshData {

                    when (it) {
                        is ResponseListener.Loading -> {
                            manager.isLoading()
                        }
                        is ResponseListener.Error -> {
                            manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo )
                        }
                        is ResponseListener.Success -> {

                            it.response.apply {

                                if (data != null) {

                                    setModelToView(data!!)

                                    manager.isDone()
                                } else {
                                    manager.isError(R.string.errorHasOccurredInfo)
                                }
                            }


                        }
                    }


                }
            }))
        }
        // The first load only moves the indicator and never touches the swipe spinner, which the
        // user has not triggered.
        viewModel.loadData {

            when (it) {
                is ResponseListener.Loading -> {

                }
                is ResponseListener.Error -> {


                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                            .isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {

                    it.response.apply {

                        if (data != null) {

                            setModelToView(data!!)

                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                                    .isDone()
                        } else {
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                                    .isError(R.string.errorHasOccurredInfo)
                        }
                    }


                }
            }

        }

        return view
    }

    /**
     * Does nothing while the fragment has no view, since requireView() throws then.
     */
    private fun setModelToView(model: Pair<SFLWeatherCollection, AppConfig>) {
        if (view == null) return

        // addAll copies the entries into a new list, so removing the head below leaves
        // model.first.data unchanged.
        val list = mutableListOf<SFLWeather>()


        list.addAll(model.first.data)

        // The first entry is the current weather, the rest goes into the list
        var currentWeather: SFLWeather? = null
        // If the data has three entries A, B and C, then A becomes the current weather and [B, C]
        // goes to the adapter. With no entries, currentWeather stays null and the adapter gets an
        // empty list.
        if (list.isNotEmpty()) {

            currentWeather = list.first()
            list.removeAt(0)

        }

        adapter.updateWeather(list)

        // The season is passed to the detail view in every case, before the winter check below.
        requireView().findViewById<WeatherDetailInfoView>(R.id.weatherDetailInfoView).season = model.second.season

        // The divider and the snow view are shown together, only in WINTER. In any other season
        // both are GONE.
        if (model.second.season == Season.WINTER) {

            requireView().findViewById<View>(R.id.divider1).visibility = View.VISIBLE
            requireView().findViewById<SnowHeightDetailView>(R.id.snowHeightDetailView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.divider1).visibility = View.GONE
            requireView().findViewById<SnowHeightDetailView>(R.id.snowHeightDetailView).visibility = View.GONE
        }

        // Gets null when the collection was empty, so the detail view must accept a missing
        // current weather.
        requireView().findViewById<WeatherDetailInfoView>(R.id.weatherDetailInfoView)?.wather = currentWeather

        // The snow figures are written in every season, even while the view is GONE, so they are
        // already filled if the season later switches to winter.
        requireView().findViewById<SnowHeightDetailView>(R.id.snowHeightDetailView)?.setSnowHeightMountain(model.first.snowHeightMountain)
        requireView().findViewById<SnowHeightDetailView>(R.id.snowHeightDetailView)?.setSnowHeightValley(model.first.snowHeightValley)
        requireView().findViewById<SnowHeightDetailView>(R.id.snowHeightDetailView)?.setNewSnowMountain24h(model.first.newSnowMountain24h)
        requireView().findViewById<SnowHeightDetailView>(R.id.snowHeightDetailView)?.setNewSnowValley24h(model.first.newSnowValley24h)
    }


    companion object {

        /**
         * Takes no arguments and sets no arguments Bundle, so the fragment gets all its data from
         * the view model.
         */
        @JvmStatic
        fun newInstance() = LiveWeatherFragment()
    }
}
