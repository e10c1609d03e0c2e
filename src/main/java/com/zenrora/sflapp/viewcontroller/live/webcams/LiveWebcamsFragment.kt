/*
 * Displays the webcam list inside a frame that shows loading and error states, and fills the list
 * from a view model shared with the hosting activity. onCreateView sets up three data paths: the
 * first load, pull-to-refresh, and the retry button on the error view. Each path turns Loading,
 * Error and Success responses into frame states and, on success, hands the list to setModelToView.
 * The frame's state listener then hides or shows the webcam view. The fragment also acts as the
 * webcam view's data binder and listener, so favourites are read and written through the
 * shared-preferences singleton. setModelToView calls requireView, so it must run only after
 * onCreateView has returned.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

class LiveWebcamsFragment : KodeinSupportFragment(),
  WebcamsViewAdapter.OnItemClickListener,
  WebcamsViewAdapter.OnEventListener,
  WebcamsViewAdapter.OnDataBinder {

  private lateinit var viewModel: LiveWebcamsViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The view model is scoped to the hosting activity
    viewModel = with(activity).instance<LiveWebcamsViewModel>().value
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, which comes after onCreateView, so requireView always finds the view
    // here.
    requireView().findViewById<WebcamsOnlyWhenLoggedView>(R.id.view_webcams).sortWebcamsByFavourite()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_live_webcams, container, false)

    // Only the done state shows the webcam view; both loading and error keep it hidden, so a stale
    // list is never shown under an error message.
    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
      override fun onStateError() {
        view.findViewById<WebcamsOnlyWhenLoggedView>(R.id.view_webcams).visibility = View.GONE
      }

      override fun onStateLoading() {
        view.findViewById<WebcamsOnlyWhenLoggedView>(R.id.view_webcams).visibility = View.GONE
      }

      override fun onStateDone() {
        view.findViewById<WebcamsOnlyWhenLoggedView>(R.id.view_webcams).visibility = View.VISIBLE
      }
    })
    // The frame starts in the loading state, so the webcam view stays hidden until the first load
    // reports either done or an error.
    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isLoading()

    view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
      // On this path the swipe spinner is managed here, and both Error branches and both Success
      // branches clear isRefreshing, so the spinner cannot stay on after a reply.
      viewModel.refreshWebcams { response ->
        when(response) {
          is ResponseListener.Loading -> {
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = true
          }
          is ResponseListener.Error -> {
            // A message from the response is shown if there is one; otherwise the generic error
            // string resource is used.
            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(
              response.response.errorMessage ?: R.string.errorHasOccurredInfo
            )
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
          }
          is ResponseListener.Success -> {
            // A Success with null data is treated as an error instead of emptying the list.
            if (response.response.data != null) {
              setModelToView(response.response.data!!, response.response.isNetworkResponse)
              view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
              view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
            } else {
              view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
                .isError(R.string.errorHasOccurredInfo)
              view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
            }
          }
        }
      }
    }

    // The retry button gets the frame as manager and reports each state through it, so this path
    // never touches the swipe spinner.
    view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).setUpErrorView(
      ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh)) { manager ->
        viewModel.refreshWebcams { webcamsResponse ->
          when(webcamsResponse) {
            is ResponseListener.Loading -> {
              manager.isLoading()
            }
            is ResponseListener.Error -> {
              manager.isError(
                webcamsResponse.response.errorMessage ?: R.string.errorHasOccurredInfo
              )
            }
            is ResponseListener.Success -> {
              if (webcamsResponse.response.data != null) {
                setModelToView(webcamsResponse.response.data!!, webcamsResponse.response.isNetworkResponse)
                manager.isDone()
              } else {
                manager.isError(R.string.errorHasOccurredInfo)
              }
            }
          }
        }
      }
    )

    view.findViewById<WebcamsOnlyWhenLoggedView>(R.id.view_webcams).apply {
      // The fragment itself is passed as binder and as both listeners, which is why it implements
      // the three adapter interfaces.
      setWebcamDataBinder(this@LiveWebcamsFragment)
      setWebcamItemClickListener(this@LiveWebcamsFragment)
      setWebcamEventListener(this@LiveWebcamsFragment)
      login()
    }

    // Loading is ignored here because the frame was already put into the loading state above.
    // Unlike the refresh paths, this load does not change the swipe spinner.
    viewModel.loadWebcams { response ->
      when(response) {
        is ResponseListener.Loading -> {}
        is ResponseListener.Error -> view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(
          response.response.errorMessage ?: R.string.errorHasOccurredInfo
        )
        is ResponseListener.Success -> {
          if (response.response.data != null) {
            setModelToView(response.response.data!!, response.response.isNetworkResponse)
            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
          } else {
            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator)
              .isError(R.string.errorHasOccurredInfo)
          }
        }
      }
    }

    return view
  }

  fun setModelToView(model: ArrayList<SFLWebcam>, isFromNetwork: Boolean) {
    // The list and the isFromNetwork flag are passed to the webcam view as they are, with no
    // sorting or filtering here.
    requireView().findViewById<WebcamsOnlyWhenLoggedView>(R.id.view_webcams).updateResouce(model, isFromNetwork)
  }

  // MARK: - OnItemClickListener
  override fun onClick(adapter: WebcamsViewAdapter, itemRes: SFLWebcam, view: View, position: Int) {
    startActivity(Intent(activity, LiveWebcamsContentActivity::class.java).apply {
      // The name is passed too: the grid is not re-sorted after a favourite toggle, so the
      // receiving activity finds the webcam by name rather than by index.
      putExtra(IntentParameters.WEBCAM_POSITION.key, position)
      putExtra(IntentParameters.WEBCAM_NAME.key, itemRes.name)
    })
  }

  // MARK: - WebcamsDataBinder
  override fun favouriteCams(): Set<String> = ConfSharedPreferenceDao.singleton().favouriteCams

  /**
   * Favourites are keyed by the webcam's image path, the same value sortWebcams looks up through
   * item.image.
   */
  override fun removeFavouriteCams(webcamImagePath: String) = ConfSharedPreferenceDao.singleton().removeFavouriteCams(webcamImagePath)

  override fun insertFavouriteCams(webcamImagePath: String) = ConfSharedPreferenceDao.singleton().insertFavouriteCams(webcamImagePath)

  // MARK: - Private functions
  private fun sortWebcams(arrayObj: MutableList<SFLWebcam>) {
    // Lists with zero or one item are left as they are.
    if (arrayObj.size > 1) {
      // Sorting a Boolean key in descending order puts true first, so favourites come first. The
      // sort is stable, so each group keeps its order. For example, [A, B(fav), C] becomes [B, A,
      // C].
      arrayObj.sortByDescending { item -> ConfSharedPreferenceDao.singleton().favouriteCams.contains(item.image ?: "") }
    }
  }

  /**
   * Only delegates to the interface's default long-click behaviour.
   */
  override fun onLongClick(adapter: WebcamsViewAdapter, itemRes: SFLWebcam, view: View, position: Int) {
    super.onLongClick(adapter, itemRes, view, position)
  }

  companion object {
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment [LiveWebcamsFragment].
     */
    @JvmStatic
    fun newInstance(): LiveWebcamsFragment =
      LiveWebcamsFragment()
  }
}
