/*
 * Shows the home content feed as a grid list with a greeting header and turns taps on feed items
 * into articles, web pages, tab switches or the webcam screen. onCreate fetches the HomeViewModel,
 * and onViewCreated builds the adapter and layout manager, subscribes to customer data and starts
 * the feed load. It then wires pull-to-refresh and the error view's retry button, each reporting
 * Loading, Error or Success. The single adapter is the shared state that every path writes into
 * through setModelToView, and the ActivityIndicatorFrameLayout state decides whether the list and
 * the refresh gesture are available. viewModel must be set in onCreate and the adapter in
 * onViewCreated before any callback can deliver data.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AppDeeplinkKeys
import com.zenrora.sflapp.dao.model.LinkTargetType
import com.zenrora.sflapp.dao.model.SFLContentFeedItem
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentActivity
import com.zenrora.sflapp.viewcontroller.util.SflMceSdk
import org.jetbrains.anko.browse

/**
 * A simple [Fragment] subclass.
 * Use the [HomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HomeFragment : KodeinSupportFragment(), ContentFeedCollectionAdapter.OnItemClickListener {

    /**
     * Assigned in onViewCreated; calling setModelToView before that throws
     * UninitializedPropertyAccessException because both overloads write through this adapter.
     */
    private lateinit var adapter: ContentFeedCollectionAdapter
    /**
     * Built from the adapter, so it must be created after the adapter.
     */
    private lateinit var layoutManager: ContentFeedGridLayoutManager

    /**
     * Set in onCreate, which runs before onViewCreated where every load, refresh and observation
     * goes through it.
     */
    private lateinit var viewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolved through Kodein with the host activity as the argument to the factory.
        viewModel = with(activity).instance<HomeViewModel>().value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        (activity as MainActivity).getSflToolbar()?.setStyle(CenteredTitleToolbar.Style.HOME)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.home)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with null content and registers this fragment as the click listener, so taps
        // arrive in onClick below.
        adapter = ContentFeedCollectionAdapter(requireContext(), null, this)
        layoutManager = ContentFeedGridLayoutManager(requireContext(), adapter)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.let {
            it.layoutManager = layoutManager
            it.adapter = adapter
            // Adds equal spacing on all four sides of every item.
            it.addItemDecoration(SpaceItemDecorator(10, 10, 10, 10))
        }

        // Customer data is only requested for a logged-in user; a logged-out user gets no request
        // and the header keeps whatever the observer last set.
        viewModel.isLoggedIn { isLoggedIn ->
            if (isLoggedIn) {
                viewModel.loadCustomerData()
            }
        }

        // Observe the SSO Customer changes
        viewModel.customerLiveData.observe(viewLifecycleOwner) {
            // Only two cases change the header: null clears it, and a Success with non-null data
            // fills it; Loading, Error and a Success with null data leave the current header
            // unchanged.
            when (it) {
                null -> {
                    adapter.setHeaderData(null)
                }
                is ResponseListener.Loading -> {
                }
                is ResponseListener.Error -> {
                }
                is ResponseListener.Success -> {
                    if (it.response.data != null) {
                        setModelToView(it.response.data!!)
                    }
                }
            }
        }

        // Load the content feed
        viewModel.loadContentFeed {
            // A Success without data is handled like an Error, so the indicator never reaches its
            // done state with an empty layout.
            when (it) {
                is ResponseListener.Loading -> {
                }
                is ResponseListener.Error -> {
                    // When the response has no error message, the generic errorHasOccurredInfo
                    // string is shown instead.
                    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {
                    if (it.response.data != null) {
                        // The network flag is passed through to the adapter unchanged, so it can
                        // tell fresh data from stored data.
                        setModelToView(it.response.data!!, it.response.isNetworkResponse)
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                    } else {
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(R.string.errorHasOccurredInfo)
                    }
                }
            }
        }

        // Pull to refresh
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            // Every outcome except Loading clears the spinner, so a refresh that ends in Error or
            // in a Success with null data does not leave it spinning.
            val spinnerListener: (ResponseListener<SFLContentFeedLayout>) -> Unit = { responseListener ->
                when (responseListener) {
                    is ResponseListener.Loading -> {
                        // Show the spinner
                        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = true
                    }
                    is ResponseListener.Error -> {
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(responseListener.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
                    }
                    is ResponseListener.Success -> {
                        if (responseListener.response.data != null) {
                            setModelToView(responseListener.response.data!!, responseListener.response.isNetworkResponse)
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
                        } else {
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(R.string.errorHasOccurredInfo)
                            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
                        }
                    }
                }
            }

            // Unlike the initial load, this path controls the SwipeRefreshLayout spinner as well
            // as the indicator.
            viewModel.refreshContentFeed(spinnerListener)
        }

        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).apply {
            // The listener is set before isLoading() is called below; error and loading both hide
            // the list and disable pull-to-refresh, and only done shows the list and enables the
            // gesture again.
            setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
                override fun onStateError() {
                    // Pull-to-refresh is disabled in the error state, so the retry button
                    // configured below is the way to reload from there.
                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = false
                    view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                }

                override fun onStateLoading() {
                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = false
                    view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                }

                override fun onStateDone() {
                    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = true
                    view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                }
            })
        }.isLoading()

        // The retry callback receives the indicator as manager and sets its state directly, so the
        // button reload reports through the same three states as the other paths.
        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setUpErrorView(
                ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)) { manager ->
                    viewModel.refreshContentFeed { responseListener ->
                        when (responseListener) {
                            is ResponseListener.Loading -> {
                                manager.isLoading()
                            }
                            is ResponseListener.Error -> {
                                // Falls back to the generic errorHasOccurredInfo message when the
                                // response carries none.
                                manager.isError(responseListener.response.errorMessage
                                        ?: R.string.errorHasOccurredInfo)
                            }
                            is ResponseListener.Success -> {
                                if (responseListener.response.data != null) {
                                    setModelToView(responseListener.response.data!!, responseListener.response.isNetworkResponse)
                                    manager.isDone()
                                } else {
                                    manager.isError(R.string.errorHasOccurredInfo)
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * Replaces the feed layout in the adapter; the second argument is true on every call from this
     * class.
     */
    fun setModelToView(model: SFLContentFeedLayout, isFromNetwork: Boolean) {
        adapter.updateLayout(model, true, isFromNetwork)
    }

    fun setModelToView(model: SSOCustomer) {
        // An empty or null first name falls back to the email username, so firstname "" with
        // emailUsername "anna" yields "anna".
        val name = if (model.firstname.isNullOrEmpty()) model.emailUsername else model.firstname
        val greetingText = requireContext().getString(R.string.greeting)

        // The greeting string and the name are handed to the adapter separately as one HeaderData.
        adapter.setHeaderData(ContentFeedCollectionAdapter.HeaderData(name, greetingText))
    }

    /**
     * Dispatches on the concrete feed item type; every branch first sends a CLICK content-feed
     * event with the item's type key, name and segment before any navigation.
     */
    override fun onClick(adapter: ContentFeedCollectionAdapter, resItem: SFLContentFeedItem, view: View, position: Int) {

        when (resItem) {
            is SFLContentFeedItem.NewsContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                requireContext().let { context ->
                    val images = resItem.images.apply {
                        if (size == 0) {
                            (resItem.image ?: resItem.imagePanorama ?: resItem.imageSquare)?.let {
                                add(it)
                            }
                        }
                    }

                    val intent = Intent(context, PimcoreArticleContentActivity::class.java)
                    // A news article has no date; the description falls back to the short
                    // description when the full one is null.
                    val data = PimcoreArticleContentActivity.Article(
                            title = resItem.titleLocale,
                            description = resItem.getDescriptionLocale() ?: resItem.getShortDescriptionLocale(),
                            date = null,
                            images = images)
                    intent.putExtra(IntentParameters.PIMCORE_ARTICLE_CONTENT.key, data)
                    startActivity(intent)
                }
            }
            is SFLContentFeedItem.EventContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                // With an app deeplink the event opens a browser for BLANK or the in-app web view
                // for SELF, and any other link target does nothing; without a deeplink it opens as
                // an article.
                resItem.getAppDeeplinkLocale()?.let { appDeeplinkLocale ->
                    when (resItem.linkTarget) {
                        LinkTargetType.BLANK -> {
                            // browse hands the URL to an external app through an ACTION_VIEW
                            // intent.
                            requireContext().browse(appDeeplinkLocale)
                        }
                        LinkTargetType.SELF -> {
                            Intent(requireContext(), FixedPlaceWebViewActivity::class.java).run {
                                putExtra(IntentParameters.WEBSITE_URL.key, appDeeplinkLocale)
                                startActivity(this)
                            }
                        }
                        else -> {
                        }
                    }
                } ?: run {
                    requireContext().let { context ->
                        val images = resItem.images.apply {
                            if (size == 0) {
                                (resItem.getImageLocale() ?: resItem.imagePanorama ?: resItem.imageSquare)?.let {
                                    add(it)
                                }
                            }
                        }

                        val intent = Intent(context, PimcoreArticleContentActivity::class.java)
                        val data = PimcoreArticleContentActivity.Article(
                                title = resItem.titleLocale,
                                description = resItem.getDescriptionLocale() ?: resItem.getShortDescriptionLocale(),
                                date = resItem.getDateDescriptionLocale(context),
                                images = images)
                        intent.putExtra(IntentParameters.PIMCORE_ARTICLE_CONTENT.key, data)
                        startActivity(intent)
                    }
                }
            }
            is SFLContentFeedItem.TipOfDayContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                requireContext().let { context ->
                    val images = (resItem.imagePanorama ?: resItem.imageSquare)?.let {
                        arrayListOf(it)
                    } ?: arrayListOf()

                    val intent = Intent(context, PimcoreArticleContentActivity::class.java)
                    val data = PimcoreArticleContentActivity.Article(
                            title = resItem.titleLocale,
                            description = resItem.getDescriptionLocale() ?: resItem.getShortDescriptionLocale(),
                            date = null,
                            images = images)
                    intent.putExtra(IntentParameters.PIMCORE_ARTICLE_CONTENT.key, data)
                    startActivity(intent)
                }
            }
            is SFLContentFeedItem.RegionContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                requireContext().let { context ->
                    val intent = Intent(context, PimcoreArticleContentActivity::class.java)
                    // Region articles use only the full localized description, with no
                    // short-description fallback, and pass the item's images list as it is.
                    val data = PimcoreArticleContentActivity.Article(
                            title = resItem.titleLocale,
                            description = resItem.getDescriptionLocale(),
                            date = null,
                            images = resItem.images)
                    intent.putExtra(IntentParameters.PIMCORE_ARTICLE_CONTENT.key, data)
                    startActivity(intent)
                }
            }
            is SFLContentFeedItem.FixedPlaceContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                // A fixed place without a deeplink only sends the tracking event.
                resItem.getAppDeeplinkLocale()?.let { appDeeplinkLocale ->
                    if (appDeeplinkLocale.startsWith(AppDeeplinkKeys.PIA.key)) {
                        (requireActivity() as MainActivity).showPiaTab()
                    } else if (appDeeplinkLocale.startsWith(AppDeeplinkKeys.WEBCAM_OVERVIEW.key)) {
                        (requireActivity() as MainActivity).showLiveTab(2)
                    } else {
                        // The PIA prefix is checked before the webcam overview prefix; only a
                        // deeplink matching neither falls through to link-target handling.
                        when (resItem.linkTarget) {
                            LinkTargetType.BLANK -> {
                                requireContext().browse(appDeeplinkLocale)
                            }
                            LinkTargetType.SELF -> {
                                Intent(requireContext(), FixedPlaceWebViewActivity::class.java).run {
                                    putExtra(IntentParameters.WEBSITE_URL.key, appDeeplinkLocale)
                                    startActivity(this)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            is SFLContentFeedItem.WebcamContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                // With a deeplink the webcam opens as a link; without one it opens the webcam
                // screen with data built from the feed item.
                resItem.getAppDeeplinkLocale()?.let { appDeeplinkLocale ->
                    when (resItem.linkTarget) {
                        LinkTargetType.BLANK -> {
                            requireContext().browse(appDeeplinkLocale)
                        }
                        LinkTargetType.SELF -> {
                            Intent(requireContext(), FixedPlaceWebViewActivity::class.java).run {
                                putExtra(IntentParameters.WEBSITE_URL.key, appDeeplinkLocale)
                                startActivity(this)
                            }
                        }
                        else -> {
                        }
                    }
                } ?: run {
                    // A missing title becomes an empty string, and info is always null for
                    // webcams opened from the feed.
                    val webcam = SFLWebcam(
                            name = resItem.titleLocale ?: "",
                            info = null,
                            image = resItem.image,
                            stream = resItem.stream,
                            streamMobile = resItem.streamMobile,
                            temp = resItem.temp,
                            air = resItem.air,
                            wind = resItem.wind,
                            windDirection = resItem.windDirection
                    )

                    // The extra with the literal key show-all-webcam-button is set to true on
                    // every launch from here, and the screen is started for a result with request
                    // code 1.
                    Intent(requireContext(), LiveWebcamsContentActivity::class.java).run {
                        putExtra(IntentParameters.WEBCAM.key, webcam)
                        putExtra("show-all-webcam-button", true)
                        startActivityForResult(this, 1)
                    }
                }
            }
            is SFLContentFeedItem.WeatherContentFeedItem -> {
                // Weather switches the main activity to live tab index 0; ski area status uses
                // index 1 and the webcam overview deeplink index 2.
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                (requireActivity() as MainActivity).showLiveTab(0)
            }
            is SFLContentFeedItem.AlertContentFeedItem -> {
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)

                // Alerts ignore linkTarget and always open in the in-app web view; an alert
                // without a link only sends the tracking event.
                val appDeeplinkLocale = resItem.getAppDeeplinkLocale() ?: return
                // The link goes into the intent under the WEBSITE_URL key, the same key the fixed
                // place, event and webcam SELF paths use.
                requireContext().let { context ->
                    Intent(context, FixedPlaceWebViewActivity::class.java).run {
                        putExtra(IntentParameters.WEBSITE_URL.key, appDeeplinkLocale)
                        startActivity(this)
                    }
                }
            }
            is SFLContentFeedItem.SkiAreaStatusContentFeedItem -> {
                // No navigation beyond the tab switch; nothing from the item is passed to the live
                // tab.
                SflMceSdk.singleton().sendContentFeedEvent(SflMceSdk.ActionTaken.CLICK, resItem.type.key, resItem.name, resItem.segment)
                (requireActivity() as MainActivity).showLiveTab(1)
            }
        }
    }

    /**
     * newInstance takes no arguments and sets no arguments bundle, so it is equivalent to calling
     * the constructor.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment
         *
         * @return A new instance of fragment HomeFragment.
         */
        @JvmStatic
        fun newInstance() =
                HomeFragment()
    }
}
