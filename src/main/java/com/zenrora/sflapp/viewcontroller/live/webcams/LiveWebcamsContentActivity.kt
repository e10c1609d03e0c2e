/*
 * Shows webcams in a pager, starting in one of three ways. A passed SFLWebcam is shown at once. A
 * WEBCAM_POSITION extra loads the whole list. Otherwise only the webcam named by WEBCAM_NAME is
 * loaded. Each path ends in setModelToView, which fills the adapter and marks the indicator done.
 * On error the refresh button runs WebcamRefresher with this activity. The optional button returns
 * a result that asks the caller for the overview.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import kotlinx.android.synthetic.main.activity_live_webcams_content.*

/**
 * Webcam detail screen: a pager of webcams with arrows.
 * - WEBCAM_POSITION and WEBCAM_NAME (webcam grid): all webcams, opened at the tapped one
 * - WEBCAM (home feed, with "show-all-webcam-button"): just that webcam
 * - WEBCAM_NAME (deep link): just the webcam of that name
 */
class LiveWebcamsContentActivity : KodeinAppCompatActivity(), WebcamsContentPageAdapter.OnItemClickListener {

    // Resolved through Kodein with this activity as context; the binding requires a
    // FragmentActivity.
    val viewModel: LiveWebcamsContentViewModel by with(this as FragmentActivity).instance()

    // Name of the webcam opened; retry loads it by name
    var webcamIdetifier: String? = null

    // Assigned in onCreate before any load starts, which the handlers rely on.
    private lateinit var adapter: WebcamsContentPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_webcams_content)

        //region Toolbar
        setSupportActionBar(toolbar)
        toolbar.style = CenteredTitleToolbar.Style.DEDAULT
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.webcams)
        //endregion

        adapter = WebcamsContentPageAdapter(itemClickListener = this, context = this)
        viewPager.adapter = adapter

        // "Show all webcams" hands the main screen the webcam overview as result
        button_showAllWebcams.visibility =
            if (intent.getBooleanExtra("show-all-webcam-button", false)) View.VISIBLE else View.GONE
        button_showAllWebcams.setOnClickListener {
            // The caller gets RESULT_OK with an Intent whose data URI is webcam_overview, and this
            // screen closes.
            setResult(Activity.RESULT_OK, Intent().setData(Uri.parse("webcam_overview")))
            finish()
        }

        //region Loading
        activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateLoading() { viewPager.visibility = View.GONE }
            override fun onStateError() { viewPager.visibility = View.GONE }
            override fun onStateDone() { viewPager.visibility = View.VISIBLE }
        })
        // Loading is entered before choosing a source. The parcelable path reaches done
        // synchronously through setModelToView.
        activityIndicator.isLoading()

        val webcam = intent.getParcelableExtra<SFLWebcam>(IntentParameters.WEBCAM.key)
        // The passed webcam's name wins over the WEBCAM_NAME extra, so retry always targets the
        // shown webcam.
        webcamIdetifier = webcam?.name ?: intent.getStringExtra(IntentParameters.WEBCAM_NAME.key)
        // Retry loads the named webcam again
        activityIndicator.setUpErrorView(
            ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh), WebcamRefresher(this)))

        // The branches are checked in this order: a passed webcam first, then a position extra,
        // else the name alone. The last branch throws NullPointerException when neither WEBCAM nor
        // WEBCAM_NAME was given.
        when {
            // No load is made; the webcam is shown immediately at page 0.
            webcam != null -> setModelToView(arrayListOf(webcam), 0)
            // The position is read before loading and is used only when no loaded webcam matches
            // the name.
            intent.hasExtra(IntentParameters.WEBCAM_POSITION.key) -> viewModel.loadWebcams(webcamsHandler(intent.getIntExtra(IntentParameters.WEBCAM_POSITION.key, 0)))
            else -> viewModel.loadWebcam(webcamIdetifier!!, webcamHandler())
        }
        //endregion
    }

    // Handles a single-webcam load; a success with null data throws NullPointerException.
    private fun webcamHandler(): (ResponseListener<SFLWebcam>) -> Unit = {
        when (it) {
            is ResponseListener.Loading -> {}
            is ResponseListener.Error -> activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
            is ResponseListener.Success -> setModelToView(arrayListOf(it.response.data!!), 0)
        }
    }

    /**
     * Result of a list load: shown in the order of the grid after a re-sort (favourites first), at the
     * named webcam (else at [position]).
     */
    private fun webcamsHandler(position: Int): (ResponseListener<ArrayList<SFLWebcam>>) -> Unit = {
        when (it) {
            is ResponseListener.Loading -> {}
            is ResponseListener.Error -> activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
            is ResponseListener.Success -> {
                val favourites = ConfSharedPreferenceDao.singleton().favouriteCams
                // Same order as the grid: favourites first, matched by image, in stable order, so
                // [A, B*, C] becomes [B*, A, C].
                val webcams = ArrayList(it.response.data!!.sortedByDescending { cam -> favourites.contains(cam.image.orEmpty()) })
                // If webcamIdetifier is C, the start page is 2; if no name matches, the passed
                // position is used.
                setModelToView(webcams, webcams.indexOfFirst { cam -> cam.name == webcamIdetifier }.takeIf { i -> i >= 0 } ?: position)
            }
        }
    }

    // Also called by WebcamRefresher's result path and by the parcelable branch in onCreate,
    // always on the main thread's view objects.
    fun setModelToView(model: ArrayList<SFLWebcam>, position: Int) {
        adapter.updateWebcams(model)
        viewPager.setCurrentItem(position, false)
        activityIndicator.isDone()
    }

    //region WebcamsContentPageAdapter.OnItemClickListener
    override fun wantsToWipeLeft() {
        // Next page; ViewPager clamps a value past the last page.
        viewPager.currentItem = viewPager.currentItem + 1
    }

    override fun wantsToWipeRight() {
        viewPager.currentItem = viewPager.currentItem - 1
    }
    //endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back instead of starting a parent screen.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
