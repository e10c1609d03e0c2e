/*
 * Shows the valley-station webcam grid, which is gated on the customer being logged in. onCreate
 * resolves the view model before onCreateView uses it. onCreateView links the activity indicator
 * to the grid's visibility, sets the initial load and two refresh paths (pull-to-refresh and the
 * error button), and observes the customer to switch the grid between its logged-out and logged-in
 * states. Every successful non-null webcam list reaches the grid through setModelToView. The grid
 * reads, adds and removes favourites through the adapter callbacks, backed by
 * ConfSharedPreferenceDao, and the grid is re-sorted by favourites on every resume.
 */
package com.zenrora.sflapp.viewcontroller.live.valleystationwebcams

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.live.WebcamsOnlyWhenLoggedView
import com.zenrora.sflapp.viewcontroller.live.webcams.WebcamsViewAdapter
import com.zenrora.sflapp.viewcontroller.quicktour.LoginAndRegistrationActivity
import kotlinx.android.synthetic.main.fragment_live_valleystationwebcams.view.*
import kotlin.jvm.JvmStatic

/**
 * Acts as the webcam adapter's click listener, event listener and data binder, so the grid calls
 * back into this fragment for navigation and favourite storage.
 */
class LiveValleyStationWebcamsFragment : KodeinSupportFragment(),
        WebcamsViewAdapter.OnItemClickListener, WebcamsViewAdapter.OnEventListener,
        WebcamsViewAdapter.OnDataBinder {
    /**
     * Set in onCreate, which runs before onCreateView, so every callback registered there can use
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModelLive: LiveValleyStationWebcamsViewModel

    override fun onLongClick(adapter: WebcamsViewAdapter, itemRes: SFLWebcam,
                             view: View, position: Int) {
        super.onLongClick(adapter, itemRes, view, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved from Kodein with the hosting activity as the context argument; calling value
        // forces the lookup here rather than on first use.
        viewModelLive = with(activity).instance<LiveValleyStationWebcamsViewModel>().value
    }

    override fun onResume() {
        super.onResume()
        // requireView is safe here because onResume follows onCreateView; re-sorting picks up
        // favourite changes made while the fragment was not in the foreground.
        requireView().view_webcams.sortWebcamsByFavourite()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_valleystationwebcams, container, false)

        view.apply {
            // Stays off until the customer observer sees a logged-in customer with data.
            pullToRefresh.isEnabled = false
            // The grid is visible only in the done state, so a spinner or error view never sits on
            // top of stale webcams.
            activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
                override fun onStateError() {
                    view_webcams.visibility = View.GONE
                }

                override fun onStateLoading() {
                    view_webcams.visibility = View.GONE
                }

                override fun onStateDone() {
                    view_webcams.visibility = View.VISIBLE
                }
            })
            // Starts in the loading state, so the grid stays hidden until the first load or
            // customer result arrives.
            activityIndicator.isLoading()
            // set refresh state
            pullToRefresh.setOnRefreshListener {
                // The Loading state shows the swipe spinner; the Error state and both Success
                // outcomes clear it, and a Success with null data counts as an error.
                viewModelLive.refreshWebcams {
                    when (it) {
                        is ResponseListener.Loading -> {
                            pullToRefresh.isRefreshing = true
                        }
                        is ResponseListener.Error -> {
                            // A null errorMessage falls back to the generic error string resource.
                            activityIndicator.isError(it.response.errorMessage
                                    ?: R.string.errorHasOccurredInfo)
                            pullToRefresh.isRefreshing = false
                        }
                        is ResponseListener.Success -> {
                            if (it.response.data != null) {
                                setModelToView(it.response.data!!, it.response.isNetworkResponse)
                                activityIndicator.isDone()
                                pullToRefresh.isRefreshing = false
                            } else {
                                activityIndicator.isError(R.string.errorHasOccurredInfo)
                                pullToRefresh.isRefreshing = false
                            }
                        }
                    }
                }
            }
            // The retry button drives the indicator through the manager it is given, whereas
            // pull-to-refresh calls activityIndicator directly.
            activityIndicator.setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
                    getString(R.string.refresh)) { manager ->
                viewModelLive.refreshWebcams {
                    when (it) {
                        is ResponseListener.Loading -> {
                            manager.isLoading()
                        }
                        is ResponseListener.Error -> {
                            manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        }
                        is ResponseListener.Success -> {
                            if (it.response.data != null) {
                                setModelToView(it.response.data!!, it.response.isNetworkResponse)
                                manager.isDone()
                            } else {
                                manager.isError(R.string.errorHasOccurredInfo)
                            }
                        }
                    }
                }
            })


            // set attached view
            view_webcams.setWebcamDataBinder(this@LiveValleyStationWebcamsFragment)
            view_webcams.setWebcamItemClickListener(this@LiveValleyStationWebcamsFragment)
            view_webcams.setWebcamEventListener(this@LiveValleyStationWebcamsFragment)
            view_webcams.setInfoText(getString(R.string.loggedOffValleyStaionWebcams))
            view_webcams.setInfoTitle(getString(R.string.valleyStationWebcams))
            view_webcams.setStateListener(object : WebcamsOnlyWhenLoggedView.OnStateListener {
                override fun registerNow() {
                    startActivity(Intent(requireActivity(), LoginAndRegistrationActivity::class.java))
                }
            })
            view_webcams.setNotActiveText(getString(R.string.notActiveValleyStaionWebcams))
            view_webcams.setNotActiveTitle(getString(R.string.valleyStationWebcams))
            // The grid starts logged out; only a Success with data in the customer observer calls
            // login.
            view_webcams.logout()

            // set data bind
            viewModelLive.loadWebcams {
                // There is no Loading branch because the indicator is already loading from the
                // earlier call.
                when (it) {
                    is ResponseListener.Error -> {
                        activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                    is ResponseListener.Success -> {
                        if (it.response.data != null) {
                            setModelToView(it.response.data!!, it.response.isNetworkResponse)
                            activityIndicator.isDone()
                        } else {
                            activityIndicator.isError(R.string.errorHasOccurredInfo)
                        }
                    }
                }
            }
            // observe customer
            viewModelLive.customerLiveData.observe(viewLifecycleOwner) {
                // A null value matches none of the when branches below, so only this block runs:
                // the grid returns to logged out and refresh is disabled.
                if (it == null) {
                    // not login
                    view_webcams.logout()
                    pullToRefresh.isEnabled = false
                }
                when (it) {
                    is ResponseListener.Loading -> {
                        activityIndicator.isLoading()
                    }
                    is ResponseListener.Error -> {
                        activityIndicator.isError(R.string.errorHasOccurredInfo)
                    }
                    is ResponseListener.Success -> {
                        if (it.response.data != null) {
                            // login, enabling refresh and showing the grid happen only together,
                            // when customer data is present.
                            view_webcams.login()
                            pullToRefresh.isEnabled = true
                            activityIndicator.isDone()
                        } else {
                            // A Success with no customer data is shown as an error, using the
                            // response message if there is one.
                            activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        }
                    }
                }
            }
        }
        return view
    }

    internal fun setModelToView(model: ArrayList<SFLWebcam>, isFromNetwork: Boolean) {
        // The list and the network flag are forwarded unchanged to the grid.
        requireView().view_webcams.updateResouce(model, isFromNetwork)
    }

    override fun onClick(adapter: WebcamsViewAdapter, itemRes: SFLWebcam, view: View, position: Int) {
        // Both the adapter position and the webcam name go to the content screen.
        val intent = Intent(activity, LiveValleyStationWebcamsContentActivity::class.java)
        // The name is passed too: the grid is not re-sorted after a favourite toggle, so the
        // opened screen finds the webcam by name rather than by position.
        intent.putExtra(IntentParameters.WEBCAM_POSITION.key, position)
        intent.putExtra(IntentParameters.WEBCAM_NAME.key, itemRes.name)
        startActivity(intent)
    }

    override fun removeFavouriteCams(webcamImagePath: String) {
        // Favourites are keyed by the webcam image path, not by name or position.
        ConfSharedPreferenceDao.singleton().removeFavouriteCams(webcamImagePath)
    }

    override fun insertFavouriteCams(webcamImagePath: String) {
        ConfSharedPreferenceDao.singleton().insertFavouriteCams(webcamImagePath)
    }

    /**
     * Read from the preference store on each call, so the grid always sees the current set.
     */
    override fun favouriteCams(): Set<String> = ConfSharedPreferenceDao.singleton().favouriteCams

    companion object {

        /**
         * create an instance of this fragment.
         */
        @JvmStatic
        fun newInstance(): LiveValleyStationWebcamsFragment {
            // Takes no arguments, so no argument bundle is attached.
            return LiveValleyStationWebcamsFragment()
        }
    }

}
