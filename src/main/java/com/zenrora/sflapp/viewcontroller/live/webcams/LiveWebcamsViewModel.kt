/*
 * Serves the webcams overview with the same flow as LiveWebcamsContentViewModel, but only for the
 * whole list: each closure becomes a response handler through CallBuilder, and the repository call
 * runs in viewModelScope. create returns the activity-scoped instance and calls init, which must
 * come before any load or refresh because the repository is lateinit.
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
 * ### ViewModel for Webcams Overview
 */
class LiveWebcamsViewModel : ViewModel() {

    private lateinit var webcamsRepository: WebcamsRepository

    fun init(webcamsRepository: WebcamsRepository) {
        this.webcamsRepository = webcamsRepository
    }

    /**
     * Here the closure is a plain function that receives the ResponseListener as its argument, not
     * as its receiver.
     */
    fun refreshWebcams(closure: (ResponseListener<ArrayList<SFLWebcam>>) -> Unit) {
        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()
        webcamsRepository.getWebcams(networkMode = NetworkMode.TryUpdateFromNetwork()).setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun loadWebcams(closure: (ResponseListener<ArrayList<SFLWebcam>>) -> Unit) {
        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()
        webcamsRepository.getWebcams().setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {
        fun create(
            activity: FragmentActivity,
            context: Application,
            webcamsRepository: WebcamsRepository
        ) = ViewModelProviders
            .of(activity)
            .get(LiveWebcamsViewModel::class.java)
            .apply {
                // Runs on every create, so the shared instance keeps the repository of the latest
                // call.
                init(webcamsRepository)
            }
    }
}
