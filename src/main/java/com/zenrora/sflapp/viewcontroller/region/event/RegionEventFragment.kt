/*
 * Shows the region event page in a WebView. The page URL comes from the app config held by the
 * view model. onCreate gets the view model from Kodein, and onCreateView then uses it to request
 * the config. An activity indicator hides the web view while loading and on error. A success that
 * carries a URL loads that URL. The error view's refresh button repeats the same flow through
 * refreshAppConfig. goBackIfPossible moves back in the web view's history.
 */
package com.zenrora.sflapp.viewcontroller.region.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import kotlinx.android.synthetic.main.fragment_region_event.view.*

class RegionEventFragment : KodeinSupportFragment() {
    private lateinit var viewModel: RegionEventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is resolved with the activity as the Kodein context here, before any view
        // exists, because onCreateView relies on it.
        viewModel = with(activity).instance<RegionEventViewModel>().value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_region_event, container, false)

        //Setup progress loading and api error dialog
        v.activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener{
            override fun onStateError() {
                v.webView.visibility = View.GONE
            }

            override fun onStateLoading() {
                v.webView.visibility = View.GONE
            }

            override fun onStateDone() {
                v.webView.visibility = View.VISIBLE
            }
        })
        // The indicator starts in the loading state, and the listener above therefore hides the
        // web view until a result arrives.
        v.activityIndicator.isLoading()

        //Load view model data and populate UI
        viewModel.loadAppConfig {
            // Loading is ignored because the indicator is already in the loading state.
            when (it) {
                is ResponseListener.Loading -> {}
                is ResponseListener.Error -> {
                    // If the response has no message of its own, a generic string resource is
                    // shown.
                    v.activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {
                    // A success without sflEventUrlV2Locale is shown as an error, not as an empty
                    // page.
                    val url = it.response.data?.sflEventUrlV2Locale
                    if (url != null) {
                        loadMap(url)
                        v.activityIndicator.isDone()
                    } else {
                        v.activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                }
            }
        }

        //Register only once a refresh listener for the error view
        v.activityIndicator.setUpErrorView(
            ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)) { manager ->
                viewModel.refreshAppConfig {
                    // On refresh, the loading state is set through the manager that the button
                    // passes in, because the indicator has left the loading state by then.
                    when (it) {
                        is ResponseListener.Loading -> { manager.isLoading() }
                        is ResponseListener.Error -> {
                            manager.isError(it.response.errorMessage
                                ?: R.string.errorHasOccurredInfo)
                        }
                        is ResponseListener.Success -> {
                            val url = it.response.data?.sflEventUrlV2Locale
                            if (url != null) {
                                loadMap(url)
                                manager.isDone()
                            } else {
                                // Unlike the first load, a missing URL here always shows the
                                // generic message and ignores errorMessage.
                                manager.isError(R.string.errorHasOccurredInfo)
                            }
                        }
                    }
                }
            }
        )

        return v
    }

    /******* 3. Mian Methods *******/

    fun loadMap(url: String) {
        // view is null when the result arrives after the view is gone.
        view?.webView?.loadUrl(url)
    }

    /**
     * @return false no action form tha activity get taken place, true when event was consumed by this fragment
     */
    fun goBackIfPossible(): Boolean {
        // requireView throws if the view is gone. A return of false lets RegionFragment report the
        // back press as not consumed.
        return if (requireView().webView.canGoBack()) {
            requireView().webView.goBack()
            true
        } else {
            false
        }
    }

    /******* 8. Companion Object *******/

    companion object {
        @JvmStatic
        fun newInstance(): RegionEventFragment {
            return RegionEventFragment()
        }
    }
}
