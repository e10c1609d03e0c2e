/*
 * Shows a customer's holiday web content in a PiaWebView wrapped by an
 * ActivityIndicatorFrameLayout, whose loading, error and done states hide or show the web view.
 * Customer results arrive through the view model's customerLiveData. A successful customer result
 * triggers a request for a valid SSO token, and the auth info and customer are then handed
 * together to loadMap, which picks an info layer, loads the accommodation URL and logs in.
 * Refreshes started from the web view or from the error button go through
 * refreshCustomDataWithToken and also end in loadMap. Work that needs the fragment view either
 * runs at once or is queued in FragmentViewCallback.
 */
package com.zenrora.sflapp.viewcontroller.myholiday

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SSOAuthInfo
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.webview.PiaWebView
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.LoginAndRegistrationActivity
import java.util.concurrent.CopyOnWriteArrayList

class MyHolidayFragment : KodeinSupportFragment() {

    /**
     * Receives the fragment's root view once it exists; getFragmentViewAsync wraps its queued
     * lambdas in this type.
     */
    interface OnFragmentViewIsCreateCallback {
        fun onViewIsReady(view: View)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MyHolidayFragment {
            return MyHolidayFragment()
        }
    }

    private lateinit var viewModel: MyHolidayViewModel
    /**
     * Holds callbacks queued while no view exists; it belongs to the fragment instance, so it
     * outlives any single view.
     */
    private var viewCallback = FragmentViewCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is looked up from Kodein with the host activity as context. It must be
        // set here because onViewCreated uses it right away.
        viewModel = with(activity).instance<MyHolidayViewModel>().value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties web view visibility to the indicator: the web view is hidden while loading or
        // showing an error, and visible only in the done state.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setStateListener(object :
            ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateLoading() {
                view.findViewById<PiaWebView>(R.id.webView).visibility = View.GONE
            }

            override fun onStateError() {
                view.findViewById<PiaWebView>(R.id.webView).visibility = View.GONE
            }

            override fun onStateDone() {
                view.findViewById<PiaWebView>(R.id.webView).visibility = View.VISIBLE
            }
        })
        // Starts in the done state, so the web view is visible with the not-logged-in layer until
        // customer data changes it.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
        view.findViewById<PiaWebView>(R.id.webView).showInfo(PiaWebView.InfoLayer.PIA_NOT_LOGGED_IN)
        viewModel.run {
            customerLiveData.observe(viewLifecycleOwner) { listener ->
                if(listener == null) {
                    view.findViewById<PiaWebView>(R.id.webView).logout()
                    view.findViewById<PiaWebView>(R.id.webView).showInfo(PiaWebView.InfoLayer.PIA_NOT_LOGGED_IN)
                }
                // Loading results leave the indicator and web view untouched.
                if(listener is ResponseListener.Loading) {
                    return@observe
                }
                if(listener is ResponseListener.Error) {
                    // An error is shown only for a logged-in user, so a failed load for a
                    // logged-out user keeps the not-logged-in layer.
                    viewModel.isLoggedIn {
                        if(it) {
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(R.string.errorHasOccurredInfo)
                        }
                    }
                } else if(listener is ResponseListener.Success) {
                    listener.response.data?.let {
                        // With customer data present, a valid SSO token is fetched next, because
                        // loadMap needs both the token's auth info and the customer.
                        viewModel.getGetValidSSOToken { token ->
                            if(token is ResponseListener.Loading) {
                                return@getGetValidSSOToken
                            }
                            if(token is ResponseListener.Error) {
                                view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(R.string.errorHasOccurredInfo)
                            } else if(token is ResponseListener.Success) {
                                // A token success without auth data goes to the error branch,
                                // using the response's error message when present and otherwise
                                // the generic string.
                                token.response.data?.let { auth ->
                                    loadMap(Pair(auth, listener.response.data!!))
                                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                                } ?: view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(token.response.errorMessage ?: R.string.errorHasOccurredInfo)
                            }
                        }
                    } ?: view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(listener.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
            }
        }
        // Actions raised from inside the web view: opening registration, remembering that the
        // instructions were read, and asking for fresh data.
        view.findViewById<PiaWebView>(R.id.webView).setStateListener(object: PiaWebView.OnStateListener {
            override fun registerNow() {
                startActivity(Intent(requireActivity(), LoginAndRegistrationActivity::class.java))
            }

            override fun instructionIsUnderstood() {
                // Persisting this flag makes later loadMap calls open the PIA layer instead of the
                // introduction.
                ConfSharedPreferenceDao.singleton().isPiaInstructionUnderstood = true
            }

            override fun shouldUpdate() {
                // Follows the same refresh path as the error button below, but drives the
                // indicator looked up in the view. The success data is already the auth/customer
                // pair that loadMap takes.
                viewModel.refreshCustomDataWithToken {
                    if(it  is ResponseListener.Loading) {
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isLoading()
                    } else if(it is ResponseListener.Error) {
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    } else if(it is ResponseListener.Success) {
                        it.response.data?.let { auth ->
                            loadMap(it.response.data!!)
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                        } ?: view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(R.string.errorHasOccurredInfo)
                    }
                }
            }
        })
        // Adds a refresh button to the error view. Its handler receives the indicator as manager
        // and reports each result state to it directly.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh), { manager ->
            viewModel.refreshCustomDataWithToken {
                if(it  is ResponseListener.Loading) {
                    manager.isLoading()
                } else if(it is ResponseListener.Error) {
                    manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                } else if(it is ResponseListener.Success) {
                    it.response.data?.let { auth ->
                        loadMap(it.response.data!!)
                        manager.isDone()
                    } ?: manager.isError(R.string.errorHasOccurredInfo)
                }
            }
        }))
    }

    /**
     * Casts the host to MainActivity, so this fragment needs that activity. The toolbar style and
     * title are set again each time a view is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).getSflToolbar()?.let {
            it.style = CenteredTitleToolbar.Style.ROOT_DEDAULT
        }
        (activity as AppCompatActivity).supportActionBar?.let {
            it.title = getString(R.string.myHoliday)
        }
        return inflater.inflate(R.layout.fragment_my_holiday, container, false)
    }

    /**
     * Turns an auth/customer pair into web view content. View access goes through
     * getFragmentViewAsync, so a call made while no view exists is deferred instead of failing.
     */
    fun loadMap(data: Pair<SSOAuthInfo, SSOCustomer>) {
        val piaAccommodationUUID = data.second.piaAccommodationUUID
        val piaAccommodationUrl = data.second.piaAccommodationUrl
        // Both the UUID and the URL are required; if either is null, the not-available layer is
        // shown instead.
        if(piaAccommodationUUID != null && piaAccommodationUrl != null) {
            getFragmentViewAsync {
                // The introduction layer stays until instructionIsUnderstood has been set; after
                // that the PIA layer is used. The URL load and the login follow in that order.
                it.findViewById<com.zenrora.sflapp.view.webview.PiaWebView>(R.id.webView)?.showInfo(if (ConfSharedPreferenceDao.singleton().isPiaInstructionUnderstood) PiaWebView.InfoLayer.PIA else PiaWebView.InfoLayer.INTRODUCTION)
                it.findViewById<com.zenrora.sflapp.view.webview.PiaWebView>(R.id.webView)?.loadUrl(piaAccommodationUrl)
                it.findViewById<com.zenrora.sflapp.view.webview.PiaWebView>(R.id.webView)?.loginAsyn(piaAccommodationUUID, data.first.accessToken, data.second.email)
            }
        } else {
            getFragmentViewAsync {
                it.findViewById<com.zenrora.sflapp.view.webview.PiaWebView>(R.id.webView).showInfo(PiaWebView.InfoLayer.PIA_NOT_AVAILABLE)
            }
        }
    }

    /**
     * Returns true when the web view consumed the back action by going back in its history.
     * requireView throws if the fragment has no view.
     */
    fun goBackIfPossible():Boolean {
        return if(requireView().findViewById<com.zenrora.sflapp.view.webview.PiaWebView>(R.id.webView).canGoBack()) {
            requireView().findViewById<com.zenrora.sflapp.view.webview.PiaWebView>(R.id.webView).goBack()
            true
        } else {
            false
        }
    }

    // Runs the callback right away if the view exists, otherwise queues it until the view is ready
    private fun getFragmentViewAsync(callback: (View) -> Unit) {
        if(view != null) {
            callback.invoke(view!!)
        } else {
            viewCallback.addOnViewReadyCallback(object : OnFragmentViewIsCreateCallback {
                override fun onViewIsReady(view: View) {
                    callback.invoke(view)
                }
            })
        }
    }

    /**
     * Queue of view-ready callbacks. An inner class, so each instance is tied to one fragment
     * instance.
     */
    private inner class FragmentViewCallback {
        /**
         * Iteration works on a snapshot, so callbacks added while onViewReady is running do not
         * disturb the loop.
         */
        private val onViewReadyCallbackList = CopyOnWriteArrayList<OnFragmentViewIsCreateCallback>()

        internal fun addOnViewReadyCallback(callback: OnFragmentViewIsCreateCallback) {
            onViewReadyCallbackList.add(callback)
        }

        /**
         * Runs every queued callback in the order it was added. Nothing is removed, so each
         * callback runs again on every later call until clear is used.
         */
        internal fun onViewReady(view: View) {
            if (onViewReadyCallbackList.size > 0) {
                val viewReadyCallbackIterator = onViewReadyCallbackList.iterator()
                while (viewReadyCallbackIterator.hasNext()) {
                    viewReadyCallbackIterator.next().onViewIsReady(view)
                }
            }
        }

        /**
         * Drops all queued callbacks, so none of them run on a later onViewReady.
         */
        fun clear() {
            onViewReadyCallbackList.clear()
        }
    }
}
