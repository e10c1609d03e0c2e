package com.zenrora.sflapp.viewcontroller.live.webcams

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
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
 * - WEBCAM_POSITION (webcam grid): all webcams in the grid's order, opened at that position
 * - WEBCAM (home feed, with "show-all-webcam-button"): just that webcam
 * - WEBCAM_NAME (deep link): just the webcam of that name
 */
class LiveWebcamsContentActivity : KodeinAppCompatActivity(), WebcamsContentPageAdapter.OnItemClickListener {

    val viewModel: LiveWebcamsContentViewModel by with(this as FragmentActivity).instance()

    // Name of the single webcam shown; null while the whole list is shown
    var webcamIdetifier: String? = null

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
            setResult(Activity.RESULT_OK, Intent().setData(Uri.parse("webcam_overview")))
            finish()
        }

        //region Loading
        activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateLoading() { viewPager.visibility = View.GONE }
            override fun onStateError() { viewPager.visibility = View.GONE }
            override fun onStateDone() { viewPager.visibility = View.VISIBLE }
        })
        activityIndicator.isLoading()

        val webcam = intent.getParcelableExtra<SFLWebcam>(IntentParameters.WEBCAM.key)
        webcamIdetifier = webcam?.name ?: intent.getStringExtra(IntentParameters.WEBCAM_NAME.key)
        val position = intent.getIntExtra(IntentParameters.WEBCAM_POSITION.key, 0)

        if (webcamIdetifier != null) {
            activityIndicator.setUpErrorView(
                ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh), WebcamRefresher(this)))
        } else {
            activityIndicator.setUpErrorView(
                ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)) { manager ->
                    viewModel.refreshWebcams(webcamsHandler(position, manager))
                })
        }

        when {
            webcam != null -> setModelToView(arrayListOf(webcam), 0)
            webcamIdetifier != null -> {
                val handler: (ResponseListener<SFLWebcam>) -> Unit = {
                    when (it) {
                        is ResponseListener.Loading -> {}
                        is ResponseListener.Error -> activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        is ResponseListener.Success -> it.response.data?.let { data -> setModelToView(arrayListOf(data), 0) }
                            ?: activityIndicator.isError(R.string.errorHasOccurredInfo)
                    }
                }
                viewModel.loadWebcam(webcamIdetifier!!, handler)
            }
            else -> viewModel.loadWebcams(webcamsHandler(position, null))
        }
        //endregion
    }

    /**
     * Result of a list load: shown in the grid's order (favourites first), at [position]. Errors go
     * to the retry [manager], or to the indicator on the first load.
     */
    private fun webcamsHandler(position: Int, manager: ActivityIndicatorFrameLayout.ErrorManager?): (ResponseListener<ArrayList<SFLWebcam>>) -> Unit = {
        when (it) {
            is ResponseListener.Loading -> manager?.isLoading()
            is ResponseListener.Error -> showError(manager, it.response.errorMessage ?: R.string.errorHasOccurredInfo)
            is ResponseListener.Success -> it.response.data?.let { data ->
                val favourites = ConfSharedPreferenceDao.singleton().favouriteCams
                setModelToView(ArrayList(data.sortedByDescending { cam -> favourites.contains(cam.image.orEmpty()) }), position)
            } ?: showError(manager, R.string.errorHasOccurredInfo)
        }
    }

    private fun showError(manager: ActivityIndicatorFrameLayout.ErrorManager?, @StringRes message: Int) {
        if (manager != null) manager.isError(message) else activityIndicator.isError(message)
    }

    fun setModelToView(model: ArrayList<SFLWebcam>, position: Int) {
        adapter.updateWebcams(model)
        viewPager.setCurrentItem(position, false)
        activityIndicator.isDone()
    }

    //region WebcamsContentPageAdapter.OnItemClickListener
    override fun wantsToWipeLeft() {
        viewPager.currentItem = viewPager.currentItem + 1
    }

    override fun wantsToWipeRight() {
        viewPager.currentItem = viewPager.currentItem - 1
    }
    //endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
