/*
 * Shows a panorama web page whose URL comes from the app configuration. When the view is created,
 * the activity indicator switches to loading and the view model loads the config. On success the
 * URL is loaded into the web view and the indicator is marked done. An error, or a missing URL,
 * puts the indicator into its error state. The error button requests a network refresh that
 * reports to the same indicator. The indicator's state listener hides the web view in every state
 * except done.
 */
package com.zenrora.sflapp.viewcontroller.live.panorama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.util.LocaleUtil
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.webview.GeneralWebView

class LivePanoramaFragment : KodeinSupportFragment() {

    private lateinit var viewModel: LivePanoramaViewModel
    private val locale = LocaleUtil(arrayOf("de", "en"), "en")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from Kodein with the hosting activity as context. It is set here
        // because onCreateView uses it right away.
        viewModel = with(activity).instance<LivePanoramaViewModel>().value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_region_event, container, false)

        // The listener is registered before the indicator changes state, so the isLoading call
        // below already hides the web view.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
            .setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
                override fun onStateError() {
                    val webView = view.findViewById<GeneralWebView>(R.id.webView)
                    webView.visibility = View.GONE
                }

                override fun onStateLoading() {
                    val webView = view.findViewById<GeneralWebView>(R.id.webView)
                    webView.visibility = View.GONE
                }

                override fun onStateDone() {
                    val webView = view.findViewById<GeneralWebView>(R.id.webView)
                    webView.visibility = View.VISIBLE
                }
            })

        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isLoading()

        viewModel.loadAppConfig {
            when (it) {
                is ResponseListener.Loading -> {
                    //nothing to implement here
                }
                is ResponseListener.Error -> {
                    // The response's own error message takes priority; the generic
                    // errorHasOccurredInfo text is used only when that message is null.
                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                        .isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)

                }
                is ResponseListener.Success -> {
                    val appConfig = it.response.data
                    // A null data object and a null URL field both lead to the error branch below.
                    val panoramaUrl = appConfig?.sflPanoramaUrlV2Locale

                    if (panoramaUrl != null) {
                        loadMap(panoramaUrl)
                        // The page load starts before isDone, and isDone then makes the web view
                        // visible through onStateDone.
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                    } else
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                            .isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
            }
        }

        // The refresh closure gets the indicator as manager. Unlike the first load, it passes
        // Loading on, because here nothing else has set the loading state.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
            .setUpErrorView(
                ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
                    getString(R.string.refresh)
                ) { manager ->
                    viewModel.refreshAppConfig {
                        when (it) {
                            is ResponseListener.Loading -> manager.isLoading()
                            is ResponseListener.Error -> manager.isError(
                                it.response.errorMessage ?: R.string.errorHasOccurredInfo
                            )
                            is ResponseListener.Success -> {
                                val appConfig = it.response.data
                                val panoramaUrl = appConfig?.sflPanoramaUrlV2Locale

                                // Here a missing URL always shows the generic message, while the
                                // first load would show the response's error message if it had
                                // one.
                                if (panoramaUrl != null) {
                                    loadMap(panoramaUrl)
                                    manager.isDone()
                                } else manager.isError(
                                    R.string.errorHasOccurredInfo
                                )
                            }
                        }
                    }
                })

        return view
    }

    /**
     * A null receiver stays null. Otherwise every "/de/" segment in the URL is replaced with the
     * language segment returned by the locale helper.
     */
    private fun String?.optimiseMapUrl() : String? {
        if (this == null)
            return null

        return replace("/de/", "/${locale.getSupportedContwiseLanguage()}/")
    }

    fun loadMap(url: String) {
        // The safe calls matter because a response can arrive after the view is destroyed. In that
        // case view is null and nothing is loaded.
        view?.findViewById<GeneralWebView>(R.id.webView)?.let { it.loadUrl(url) }
    }

    companion object {

        /**
         * JvmStatic lets Java callers use newInstance as a static method of the fragment class.
         */
        @JvmStatic
        fun newInstance() = LivePanoramaFragment()
    }
}
