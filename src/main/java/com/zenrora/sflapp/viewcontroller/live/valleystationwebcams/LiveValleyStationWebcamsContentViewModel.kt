/*
 * Loads valley station webcams through a WebcamsRepository for the content screen, either as a
 * whole list or one webcam by name. create gets the activity-scoped instance and runs init, which
 * must come before any load or refresh because the lateinit field throws otherwise. Each method
 * that takes a closure wraps it in a CallBuilder call, attaches it to the repository task and
 * launches it in viewModelScope. Refresh variants pass TryUpdateFromNetwork, while load variants
 * use the repository's default mode.
 */
package com.zenrora.sflapp.viewcontroller.live.valleystationwebcams

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.repository.WebcamsRepository

class LiveValleyStationWebcamsContentViewModel : ViewModel() {

    private lateinit var webcamsRepository: WebcamsRepository

    companion object {

        fun create(activity: FragmentActivity, context: Application, webcamsRepository: WebcamsRepository): LiveValleyStationWebcamsContentViewModel {

            return ViewModelProviders.of(activity).get(LiveValleyStationWebcamsContentViewModel::class.java).also {
                it.init(webcamsRepository)
            }

        }

    }

    fun init(webcamsRepository: WebcamsRepository) {

        this.webcamsRepository = webcamsRepository

    }

    /**
     * The closure has ResponseListener as its receiver, so callers configure the listener through
     * this inside the lambda.
     */
    fun refreshWebcams(closure: ResponseListener<ArrayList<SFLWebcam>>.() -> Unit) {

        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()

        webcamsRepository.getValleyStationWebcams(NetworkMode.TryUpdateFromNetwork()).setCallHandler(call).launchExecute(viewModelScope)

    }

    /**
     * Launches the request without attaching a call handler, so this overload registers no caller
     * callback.
     */
    fun loadWebcams() {

        webcamsRepository.getValleyStationWebcams().launchExecute(viewModelScope)

    }

    fun loadWebcams(closure: ResponseListener<ArrayList<SFLWebcam>>.() -> Unit) {

        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()

        webcamsRepository.getValleyStationWebcams().setCallHandler(call).launchExecute(viewModelScope)

    }

    /**
     * valleyCamera = true is passed on every single-webcam lookup here, in both refresh and load.
     */
    fun refreshWebcam(name: String, closure: ResponseListener<SFLWebcam>.() -> Unit) {

        val call = CallBuilder<SFLWebcam>().setResponseHandler(closure).build()

        webcamsRepository.getWebcam(name, NetworkMode.TryUpdateFromNetwork(), valleyCamera = true).setCallHandler(call).launchExecute(viewModelScope)

    }

    fun loadWebcam(name: String, closure: ResponseListener<SFLWebcam>.() -> Unit) {

        val call = CallBuilder<SFLWebcam>().setResponseHandler(closure).build()

        webcamsRepository.getWebcam(name, valleyCamera = true).setCallHandler(call).launchExecute(viewModelScope)

    }

}
