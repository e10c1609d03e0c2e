/*
 * Turns the loading, error and success states of a webcam request into calls on the error manager,
 * and on success shows the webcam in the activity.
 */
package com.zenrora.sflapp.viewcontroller.live.valleystationwebcams

import at.generalsolutions.baselibrary.storehouse.ResponseListener

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout

internal class ValleyStationWebcamResponseHandler(
    private val activity: LiveValleyStationWebcamsContentActivity,
    private val manager: ActivityIndicatorFrameLayout.ErrorManager
) : (ResponseListener<SFLWebcam>) -> Unit {

    override fun invoke(listener: ResponseListener<SFLWebcam>) {
        when (listener) {
            is ResponseListener.Loading -> {
                manager.isLoading()
            }
            is ResponseListener.Error -> {
                val errorMessage = listener.response.errorMessage
                // With no message in the response, it falls back to a generic error string
                // resource.
                manager.isError(errorMessage ?: R.string.errorHasOccurredInfo)
            }
            is ResponseListener.Success -> {
                // A success without data still counts as an error.
                if (listener.response.data != null) {
                    // The single webcam is wrapped in a one-element list and shown at index 0.
                    activity.setModelToView(arrayListOf(listener.response.data!!), 0)
                    manager.isDone()
                } else {
                    manager.isError(R.string.errorHasOccurredInfo)
                }
            }
        }
    }
}
