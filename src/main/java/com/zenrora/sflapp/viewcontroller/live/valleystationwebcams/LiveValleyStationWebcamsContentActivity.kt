/*
 * Shows the valley-station webcams in a pager. onCreate sets up the toolbar and adapter, puts the
 * indicator into loading, reads the webcam name and starts loadWebcams. The result handler sorts
 * favourites first and passes the list and start page to setModelToView, which fills the adapter
 * and marks the indicator done, showing the pager. On error the indicator's refresh button runs
 * ValleyStationWebcamRefresher, which loads only the named webcam.
 */
package com.zenrora.sflapp.viewcontroller.live.valleystationwebcams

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
import com.zenrora.sflapp.viewcontroller.live.webcams.WebcamsContentPageAdapter
import kotlinx.android.synthetic.main.activity_live_valleystationwebcams_content.*

/**
 * Valley-station webcam detail screen: a pager of the valley-station webcams (favourites first),
 * opened at the webcam named by WEBCAM_NAME (else at WEBCAM_POSITION); retry loads that webcam by name.
 */
class LiveValleyStationWebcamsContentActivity : KodeinAppCompatActivity(), WebcamsContentPageAdapter.OnItemClickListener {

    // Resolved through Kodein with this activity as context; the binding casts that context to
    // FragmentActivity.
    val viewModel: LiveValleyStationWebcamsContentViewModel by with(this as FragmentActivity).instance()

    // Name of the webcam opened; retry loads it by name
    var webcamIdetifier: String? = null

    // Assigned in onCreate, so calling setModelToView earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: WebcamsContentPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_valleystationwebcams_content)

        //region Toolbar
        setSupportActionBar(toolbar)
        toolbar.style = CenteredTitleToolbar.Style.DEDAULT
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.valleyStation)
        //endregion

        adapter = WebcamsContentPageAdapter(itemClickListener = this, context = this)
        viewPager.adapter = adapter

        //region Loading
        activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            // The pager stays hidden while loading and on error, and it is shown only once the
            // indicator reports done.
            override fun onStateLoading() { viewPager.visibility = View.GONE }
            override fun onStateError() { viewPager.visibility = View.GONE }
            override fun onStateDone() { viewPager.visibility = View.VISIBLE }
        })
        // Loading is entered before any load starts, so the pager stays hidden until data arrives.
        activityIndicator.isLoading()

        // Null when the intent has no WEBCAM_NAME; then no page matches, and the start page comes
        // from WEBCAM_POSITION.
        webcamIdetifier = intent.getStringExtra(IntentParameters.WEBCAM_NAME.key)
        // Retry loads the named webcam again
        activityIndicator.setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
            getString(R.string.refresh), ValleyStationWebcamRefresher(this)))
        // Comes after webcamIdetifier is set because the handler reads it to pick the start page.
        viewModel.loadWebcams(webcamsHandler())
        //endregion
    }

    // Loading is ignored because onCreate already switched the indicator into loading.
    private fun webcamsHandler(): (ResponseListener<ArrayList<SFLWebcam>>) -> Unit = {
        when (it) {
            is ResponseListener.Loading -> {}
            is ResponseListener.Error -> activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
            is ResponseListener.Success -> {
                val favourites = ConfSharedPreferenceDao.singleton().favouriteCams
                // sortedByDescending puts true before false and is stable. Favourites, matched by
                // image rather than name, keep their order ahead of the rest: [A, B*, C, D*]
                // becomes [B*, D*, A, C]. A success with null data throws NullPointerException.
                val webcams = ArrayList(it.response.data!!.sortedByDescending { cam -> favourites.contains(cam.image.orEmpty()) })
                // indexOfFirst gives -1 when no name matches, and takeIf turns that into null, so
                // the position extra (default 0) applies. With D named in the example above, the
                // page is 1.
                setModelToView(webcams, webcams.indexOfFirst { cam -> cam.name == webcamIdetifier }.takeIf { i -> i >= 0 }
                    ?: intent.getIntExtra(IntentParameters.WEBCAM_POSITION.key, 0))
            }
        }
    }

    // Also called by ValleyStationWebcamResponseHandler with a one-element list after a retry; it
    // jumps to the page without animation.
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
        // The toolbar's up arrow behaves like back, returning to the previous screen.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
