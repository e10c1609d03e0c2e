/*
 * Refresh callback: given an error manager, it asks the view model to reload the activity's
 * current webcam and routes results to a handler bound to that manager.
 */
package com.zenrora.sflapp.viewcontroller.live.valleystationwebcams

import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout

internal class ValleyStationWebcamRefresher(
    private val activity: LiveValleyStationWebcamsContentActivity
) : (ActivityIndicatorFrameLayout.ErrorManager) -> Unit {

    override fun invoke(manager: ActivityIndicatorFrameLayout.ErrorManager) {
        // Requires the webcam identifier to be set; the !! throws otherwise.
        activity.viewModel.refreshWebcam(
            activity.webcamIdetifier!!,
            ValleyStationWebcamResponseHandler(
                activity,
                manager
            )
        )
    }
}
