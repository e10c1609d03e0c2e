/*
 * Maps each refresh state onto the error manager: loading and failure set its matching state,
 * while a success with data hands the webcam to the refresher's activity before marking it done.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout

/**
 * Listens to refresh results for web cam content.
 */
internal class WebcamResponseHandler(private val refresher: WebcamRefresher, private val manager: ActivityIndicatorFrameLayout.ErrorManager) : (ResponseListener<SFLWebcam>) -> Unit {
    override fun invoke(listener: ResponseListener<SFLWebcam>) {
        when (listener) {
            is ResponseListener.Loading -> {
                manager.isLoading()
            }
            is ResponseListener.Error -> {
                // Falls back to a generic string resource when the error carries no message.
                manager.isError(listener.response.errorMessage ?: R.string.errorHasOccurredInfo)
            }
            is ResponseListener.Success -> {
                if (listener.response.data != null) {
                    // The single webcam is wrapped in a one-element list and passed with position
                    // 0.
                    refresher.activity.setModelToView(arrayListOf(listener.response.data!!), 0)
                    manager.isDone()
                } else {
                    manager.isError(R.string.errorHasOccurredInfo)
                }
            }
        }
    }
}
