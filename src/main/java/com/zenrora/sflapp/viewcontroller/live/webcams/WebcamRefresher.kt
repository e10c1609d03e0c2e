/*
 * Acts as the retry callback of a webcam screen, reloading the activity's current webcam through
 * its view model.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout

/**
 * A refresh call back for web cams.
 */
internal class WebcamRefresher(val activity: LiveWebcamsContentActivity) : (ActivityIndicatorFrameLayout.ErrorManager) -> Unit {
    override fun invoke(manager: ActivityIndicatorFrameLayout.ErrorManager) {
        // Throws if the activity's webcam identifier is still null.
        activity.viewModel.refreshWebcam(
            activity.webcamIdetifier!!,
            WebcamResponseHandler(this, manager)
        )
    }
}
