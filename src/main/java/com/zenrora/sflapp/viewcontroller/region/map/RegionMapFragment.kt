/*
 * Shows a web map in a WebView once the app config supplies its URL, hiding the WebView until the
 * activity indicator reaches its done state. onCreate resolves the view model through Kodein.
 * onCreateView sets the indicator to loading and requests the config. On success it loads the
 * localized map URL; on failure it shows an error with a refresh button that calls
 * refreshAppConfig. Geolocation prompts from the page are stored in geolocationPrompt while the
 * runtime permission is requested and are answered in onRequestPermissionsResult. goBackIfPossible
 * lets the host step back through the WebView history.
 */
package com.zenrora.sflapp.viewcontroller.region.map

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

import at.generalsolutions.baselibrary.extenstion.formatOrNull
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.util.PermissionUtils

import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout

import kotlinx.android.synthetic.main.fragment_region_map.view.*

import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [RegionMapFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RegionMapFragment : KodeinSupportFragment() {

    private lateinit var viewModel: RegionMapViewModel
    /**
     * Holds the pending WebView geolocation prompt between requestPermissions and
     * onRequestPermissionsResult. Only one is kept, so a second prompt that arrives before the
     * result replaces the first.
     */
    private var geolocationPrompt: Pair<String, GeolocationPermissions.Callback>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewModel = this.with(activity).instance<RegionMapViewModel>().value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_region_map, container, false)

        // Activity Indicator
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
            .setStateListener(object: ActivityIndicatorFrameLayout.OnStateListener{
                // The WebView stays hidden while loading or in error, so only the indicator shows;
                // it becomes visible only on done.
                override fun onStateError() {
                    view.webView.visibility = View.GONE
                }

                override fun onStateLoading() {
                    view.webView.visibility = View.GONE
                }

                override fun onStateDone() {
                    view.webView.visibility = View.VISIBLE
                }
            })
        // Set before the request starts, so the WebView stays hidden until the first result
        // arrives.
        view.activityIndicator.isLoading()

        // Listener
        viewModel.loadAppConfig {
            // Loading needs no action because the indicator was already put into loading above;
            // the else branch ignores any other ResponseListener subtype.
            when(it) {
                is ResponseListener.Loading -> {/* Activity Indicator loading shown */}
                is ResponseListener.Error -> {
                    // When the response carries no message, the generic errorHasOccurredInfo
                    // string is shown instead.
                    view.activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {
                    // A success without data counts as an error. The URL is loaded before isDone,
                    // so the WebView turns visible while the page is already loading.
                    if(it.response.data != null) {
                        loadMap(it.response.data!!.sflConwiseMapsUrl)
                        view.activityIndicator.isDone()
                    } else {
                        view.activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                }
                else -> {}
            }
        }



        // setError
        view.activityIndicator.setUpErrorView(
            ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)){ manager ->
                viewModel.refreshAppConfig {
                    // Drives the manager passed in by the error button, not
                    // view.activityIndicator. Here Loading must switch the indicator back, because
                    // it is showing the error state when the button is pressed.
                    when(it) {
                        is ResponseListener.Loading -> {
                            manager.isLoading()
                        }
                        is ResponseListener.Error -> {
                            manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        }
                        is ResponseListener.Success -> {
                            if(it.response.data != null) {
                                loadMap(it.response.data!!.sflConwiseMapsUrl)
                                manager.isDone()
                            } else {
                                // Unlike the initial load, a success without data here always
                                // shows the generic message and ignores errorMessage.
                                manager.isError(R.string.errorHasOccurredInfo)
                            }
                        }
                    }
                }
            }
        )

        // setup Maps
        view.webView.setWebChromeClient(object : WebChromeClient() {
            // Without fine location permission this requests it; onRequestPermissionsResult
            // answers the prompt.
            override fun onGeolocationPermissionsShowPrompt(
                origin: String, callback: GeolocationPermissions.Callback
            ) {
                // If fine location is already granted, the prompt is answered at once with allow
                // true and retain false, so the WebView does not remember the decision.
                when{
                    !PermissionUtils.Companion.hasFineLocationPermission(
                        requireActivity()
                    )-> {
                        // no geolocation permission yet, request it
                        geolocationPrompt = Pair(origin, callback)
                        // The answer to the stored prompt is given in onRequestPermissionsResult.
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                    }
                    else -> callback.invoke(origin, true, false)
                }
            }
        }) // manage geolocation

        return view
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Allowed only when the first result is PERMISSION_GRANTED. An empty grantResults array
        // makes firstOrNull return null, which counts as denied. Clearing the field afterwards
        // means the callback is invoked at most once per stored prompt.
        geolocationPrompt?.let { (origin, callback) -> callback.invoke(origin, grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED, false) }
        geolocationPrompt = null
    }

    /**
     * The URL is passed through formatOrNull with the supported language code; when that yields
     * null, the URL is loaded unchanged. The safe calls mean nothing is loaded if the view is
     * already gone when the response arrives.
     */
    private fun loadMap(sflConwiseMapsUrl: String) {
        view?.webView?.loadUrl(
            sflConwiseMapsUrl.formatOrNull(
                LocaleUtil.supportedLanguageCode
            ) ?: sflConwiseMapsUrl
        )
    }

    /**
     * Returns true when it handled back by stepping the WebView history, and false so the caller
     * can handle it. requireView throws if the view is not created.
     */
    fun goBackIfPossible(): Boolean {
        return if(requireView().webView.canGoBack()) {
            requireView().webView.goBack()
            true
        } else false
    }

    companion object {
        /**
         * Lets Java callers use RegionMapFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = RegionMapFragment()
    }
}
