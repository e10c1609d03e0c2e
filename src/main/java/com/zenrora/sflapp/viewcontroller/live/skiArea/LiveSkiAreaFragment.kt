/*
 * Shows the live status of a ski area as a horizontal facility list plus progress rings for
 * ropeways, slope kilometres, cross-country kilometres and conveyor belts. The view model is
 * fetched in onCreate and must exist before onCreateView, which starts the first load and wires
 * pull-to-refresh and the error view's retry button. All three paths pass non-null data to
 * setModelToView and report their outcome to the activity indicator. The indicator's state
 * listener in turn enables pull-to-refresh and shows the content container only in the done state.
 */
package com.zenrora.sflapp.viewcontroller.live.skiArea

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLFacilityLibrary
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import kotlinx.android.synthetic.main.fragment_live_skiarea.view.*

class LiveSkiAreaFragment : KodeinSupportFragment() {
    // Assigned in onCreate and read by onCreateView and every load callback, so it has to be set
    // before the view is created.
    private lateinit var viewModel: LiveSkiAreaViewModel
    // Created in onCreateView; setModelToView only touches it once a view exists, which is after
    // this assignment.
    private lateinit var adapter: FacilitiesListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved through Kodein with the hosting activity as the argument, so the lookup needs
        // the fragment to be attached.
        viewModel = with(activity).instance<LiveSkiAreaViewModel>().value
    }

    // Does nothing while no view exists (a load that ends after the view is gone): adapter and
    // the rings belong to the view. Each ring is shown only when its group is present and hidden
    // otherwise, so a missing group never keeps an earlier ring visible.
    fun setModelToView(model: SFLFacilityLibrary) {
        if (view == null) return
        adapter.updateData(model.getCollection())
        if (model.ropeways != null) {
            // The ring gets the maximum first and the opened value second, both converted with
            // toInt.
            requireView().progressRing_openFacilities.startProgress(model.ropeways!!.maxOpened.toInt(), model.ropeways!!.opened.toInt(), 1000L)
            requireView().progressRing_openFacilities.visibility = View.VISIBLE
        } else {
            requireView().progressRing_openFacilities.visibility = View.GONE
        }
        if (model.slopes != null) {
            requireView().progressRing_openSlopesKm.startProgress(model.slopes!!.maxKm.toInt(), model.slopes!!.openedKm.toInt(), 1000L)
            requireView().progressRing_openSlopesKm.visibility = View.VISIBLE
        } else {
            requireView().progressRing_openSlopesKm.visibility = View.GONE
        }
        if (model.loipen != null) {
            requireView().progressRing_openLoipeKm.startProgress(model.loipen!!.maxKm.toInt(), model.loipen!!.openedKm.toInt(), 1000L)
            requireView().progressRing_openLoipeKm.visibility = View.VISIBLE
        } else {
            requireView().progressRing_openLoipeKm.visibility = View.GONE
        }
        if (model.conveyorBelt != null) {
            requireView().progressRing_openConveyorBelt.startProgress(model.conveyorBelt!!.maxOpened.toInt(), model.conveyorBelt!!.opened.toInt(), 1000L)
            requireView().progressRing_openConveyorBelt.visibility = View.VISIBLE
        } else {
            requireView().progressRing_openConveyorBelt.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        val view =  inflater.inflate(R.layout.fragment_live_skiarea, container, false)

        // disable progressring before update has arrived
        view.progressRing_openFacilities.visibility = View.GONE
        view.progressRing_openSlopesKm.visibility = View.GONE
        view.progressRing_openLoipeKm.visibility = View.GONE

        // Facility list
        adapter = FacilitiesListAdapter(requireContext())
        // Horizontal and not reversed, so the first facility sits at the left.
        view.recyclerView_facilities.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view.recyclerView_facilities.adapter = adapter
        // On a snap, only the item at the snapped position is rebound, not the whole list.
        view.recyclerView_facilities.setOnSnapListener {
            position -> adapter.notifyItemChanged(position)
        }

        // update from view model
        viewModel.loadFacilities { responseListener ->
            when (responseListener) {
                is ResponseListener.Loading -> { }
                is ResponseListener.Error -> {
                    // The response's own message is used when present, otherwise the generic error
                    // string.
                    view.activityIndicator.isError(responseListener.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {
                    // A success without data counts as an error, so an empty response never leaves
                    // the indicator in loading.
                    if (responseListener.response.data != null) {
                        setModelToView(responseListener.response.data!!)
                        view.activityIndicator.isDone()
                    } else {
                        view.activityIndicator.isError(R.string.errorHasOccurredInfo)
                    }
                }
            }
        }

        // Pull-to-refresh shows its spinner on Loading and clears it on every outcome, so a
        // finished refresh never leaves it spinning.
        view.pullToRefresh.setOnRefreshListener {
            viewModel.refreshFacilities { responseListener ->
                when (responseListener) {
                    is ResponseListener.Loading -> { view.pullToRefresh.isRefreshing = true }
                    is ResponseListener.Error -> {
                        // A failed pull refresh moves the indicator to error. Its listener then
                        // disables pull-to-refresh and hides the content, leaving the error view's
                        // button as the way to retry.
                        view.activityIndicator.isError(responseListener.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        view.pullToRefresh.isRefreshing = false
                    }
                    is ResponseListener.Success -> {
                        if (responseListener.response.data != null) {
                            setModelToView(responseListener.response.data!!)
                            view.activityIndicator.isDone()
                            view.pullToRefresh.isRefreshing = false
                        } else {
                            view.activityIndicator.isError(R.string.errorHasOccurredInfo)
                            view.pullToRefresh.isRefreshing = false
                        }
                    }
                }
            }
        }

        // observe statelistener from indicator view
        view.activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            // In error and loading alike, pull-to-refresh is disabled and the content is hidden,
            // so a pull cannot start a second refresh while one is shown as pending or failed.
            override fun onStateError() {
                view.pullToRefresh.isEnabled = false
                view.nestedScrollView_container.visibility = View.GONE
            }

            override fun onStateLoading() {
                view.pullToRefresh.isEnabled = false
                view.nestedScrollView_container.visibility = View.GONE
            }

            override fun onStateDone() {
                view.pullToRefresh.isEnabled = true
                view.nestedScrollView_container.visibility = View.VISIBLE
            }
        })

        // start indicator view
        view.activityIndicator.isLoading()
        // The retry button reports every state through the manager it receives rather than through
        // view.activityIndicator. On Loading it switches the indicator back to loading before the
        // result arrives.
        view.activityIndicator.setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)) { manager ->
            viewModel.refreshFacilities { responseListener ->
                when (responseListener) {
                    is ResponseListener.Loading -> { manager.isLoading() }
                    is ResponseListener.Error -> {
                        manager.isError(responseListener.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                    is ResponseListener.Success -> {
                        if (responseListener.response.data != null) {
                            // setModelToView checks for a view itself, so a retry that finishes
                            // after the view is destroyed does not touch the rings.
                            setModelToView(responseListener.response.data!!)
                            manager.isDone()
                        } else {
                            manager.isError(R.string.errorHasOccurredInfo)
                        }
                    }
                }
            }
        })

        return view
    }

    companion object {
        /**
         * Exposes newInstance to Java callers as a static method; it passes no arguments bundle.
         */
        @JvmStatic
        fun newInstance() =
            LiveSkiAreaFragment()
    }
}
