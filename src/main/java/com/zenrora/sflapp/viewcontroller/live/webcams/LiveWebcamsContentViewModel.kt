/*
 * Wraps a webcams repository so a screen can fetch the whole webcam list or one webcam by name.
 * Each caller's closure becomes a response handler through CallBuilder, and the call is launched
 * in viewModelScope, so pending work is cancelled when the view model is cleared. create fetches
 * the activity-scoped instance and then calls init, which must run before any load or refresh
 * because the repository field is lateinit. Refresh methods pass NetworkMode.TryUpdateFromNetwork,
 * while load methods use the repository's default mode.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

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

import java.util.ArrayList

/**
 * ### ViewModel for Webcam Items
 */
class LiveWebcamsContentViewModel : ViewModel() {

    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    private lateinit var webcamsRepository: WebcamsRepository

    fun init(webcamsRepository: WebcamsRepository) {
        this.webcamsRepository = webcamsRepository
    }

    /**
     * The closure runs with the ResponseListener as its receiver, so the caller's code addresses
     * the listener as this.
     */
    fun refreshWebcams(closure: ResponseListener<ArrayList<SFLWebcam>>.() -> Unit) {
        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()
        webcamsRepository.getWebcams(networkMode = NetworkMode.TryUpdateFromNetwork()).setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun loadWebcams(closure: ResponseListener<ArrayList<SFLWebcam>>.() -> Unit) {
        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()
        webcamsRepository.getWebcams().setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun refreshWebcam(name: String, closure: ResponseListener<SFLWebcam>.() -> Unit) {
        val call = CallBuilder<SFLWebcam>().setResponseHandler(closure).build()
        webcamsRepository.getWebcam(networkMode = NetworkMode.TryUpdateFromNetwork(), name = name).setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun loadWebcam(name: String, closure: ResponseListener<SFLWebcam>.() -> Unit) {
        val call = CallBuilder<SFLWebcam>().setResponseHandler(closure).build()
        webcamsRepository.getWebcam(name = name).setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {
        fun create(
            activity: FragmentActivity,
            context: Application,
            webcamsRepository: WebcamsRepository
        ) = ViewModelProviders
            .of(activity)
            .get(LiveWebcamsContentViewModel::class.java)
            .apply {
                // Runs on every create, so a later call replaces the repository of the instance
                // the activity already holds.
                init(webcamsRepository)
            }
    }
}
