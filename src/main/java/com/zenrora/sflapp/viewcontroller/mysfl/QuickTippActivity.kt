/*
 * Shows a pager of quick tips loaded from the app configuration, inside a loading indicator.
 * onCreate sets up the toolbar and ties the indicator's states to the visibility of the tiled
 * background. It then requests the config through the view model and wires an error button that
 * retries with a network update. Both paths call setModelToView on success. setModelToView turns
 * each config into a page for the shared adapter, resets the dots and jumps to the tip named in
 * the intent.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import at.generalsolutions.baselibrary.storehouse.ResponseListener

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLQuickTippConfig
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.ConstraintLayoutWithBlueTilePattern
import com.zenrora.sflapp.view.DotsLinearView
import com.zenrora.sflapp.viewcontroller.quicktour.QuickTourAdapter
import com.zenrora.sflapp.viewcontroller.quicktour.QuickTourConfig

import java.util.ArrayList

class QuickTippActivity : KodeinAppCompatActivity() {
    /**
     * Kodein supplies the view model with this activity as its context, so the lookup happens when
     * viewModel is first used in onCreate.
     */
    private val viewModel : QuickTippViewModel by with(this as FragmentActivity).instance()
    /**
     * lateinit: assigned in onCreate, and setModelToView reads it when it refills the pages.
     */
    private lateinit var adapter : QuickTourAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quicktipp)

        setSupportActionBar(findViewById<CenteredTitleToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Cleared so the default activity label does not appear in the toolbar, which keeps only
        // the up arrow.
        supportActionBar?.title = ""

        // The tiled background is visible only in the done state. Error and loading both hide it,
        // so it never shows behind the error view or the spinner.
        findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setStateListener(object: ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateError() {
                findViewById<ConstraintLayoutWithBlueTilePattern>(R.id.constraintLayout_blueTilePattern).visibility = View.GONE
            }

            override fun onStateLoading() {
                findViewById<ConstraintLayoutWithBlueTilePattern>(R.id.constraintLayout_blueTilePattern).visibility = View.GONE
            }

            override fun onStateDone() {
                findViewById<ConstraintLayoutWithBlueTilePattern>(R.id.constraintLayout_blueTilePattern).visibility = View.VISIBLE
            }
        })

        // Enters the loading state before the first request starts, which also hides the
        // background through the listener above.
        findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isLoading()

        // The first load uses the repository's default network mode. Loading is ignored because
        // the indicator is already loading. A Success with null data is treated as an error and
        // shows the response's errorMessage, or the generic message when that is null.
        viewModel.loadAppConfig { response ->
            when (response) {
                is ResponseListener.Loading -> {}
                is ResponseListener.Error -> { findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(response.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {
                    if (response.response.data != null) {
                        setModelToView(response.response.data!!)
                        findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                    } else { findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(response.response.errorMessage ?: R.string.errorHasOccurredInfo) }
                }
            }
        }

        // The error view's button retries with refreshAppConfig. Unlike the first load, it puts
        // the indicator back into loading on Loading responses. When data is null, it always shows
        // the generic message instead of the response's errorMessage.
        findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton( getString(R.string.refresh) ) { indicator ->
            viewModel.refreshAppConfig { response ->
                when(response) {
                    is ResponseListener.Loading -> { indicator.isLoading() }
                    is ResponseListener.Error -> { indicator.isError(response.response.errorMessage ?: R.string.errorHasOccurredInfo) }
                    is ResponseListener.Success -> {
                        if (response.response.data != null) {
                            setModelToView(response.response.data!!)
                            indicator.isDone()
                        } else { indicator.isError(R.string.errorHasOccurredInfo) }
                    }
                }
            }
        })

        // Starts with no pages. Pages appear once setModelToView calls updateData.
        adapter = QuickTourAdapter(arrayListOf(), this)
        findViewById<ViewPager>(R.id.viewPaper).adapter = adapter
        // Only onPageSelected does work here: it moves the dots along with the pager.
        findViewById<ViewPager>(R.id.viewPaper).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* nothing to implement here */ }
            override fun onPageScrollStateChanged(state: Int) { /* nothing to implement here */ }

            override fun onPageSelected(position: Int) { findViewById<DotsLinearView>(R.id.linearLayout_walkthrough_dots).setDotsToPage(position) }

        })
    }

    /**
     * Shows the given quick tipp configs in the pager and jumps to the one named in the intent, if any.
     *
     * @param model the model to show.
     */
    internal fun setModelToView(model: java.util.ArrayList<SFLQuickTippConfig>) {
        // Each config becomes one page with the same quick-tipp illustration. A null detail text
        // is parsed as an empty string, and the third QuickTourConfig argument is always null.
        adapter.updateData(model.map {
            QuickTourConfig(it.titleLocale, it.subTitleLocale, null, HtmlCompat.fromHtml(it.detailLocale ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY), resources.getDrawable(R.drawable.illustration_quick_tipp, theme))
        }.toCollection(arrayListOf()))
        // The number of dots follows the list size, and the dots restart at the first page to
        // match the freshly filled pager.
        findViewById<DotsLinearView>(R.id.linearLayout_walkthrough_dots).setMaxSizePage(model.size)
        findViewById<DotsLinearView>(R.id.linearLayout_walkthrough_dots).setDotsToPage(0)

        // If the intent carries a tip name, the first config with that identifier becomes the
        // current page, with no animation. For example, identifiers [a, b, c] and name c select
        // index 2. When nothing matches, indexOfFirst gives -1 and the pager stays at page 0.
        intent.extras?.getString(IntentParameters.QUICK_TIPP_NAME.key)?.let { id ->
            val matchIndex = model.indexOfFirst { it.identifier == id }
            if (matchIndex != -1) { findViewById<ViewPager>(R.id.viewPaper).setCurrentItem(matchIndex, false) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow is handled as a back press and marked as consumed. Other
            // items go to the default handling.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
