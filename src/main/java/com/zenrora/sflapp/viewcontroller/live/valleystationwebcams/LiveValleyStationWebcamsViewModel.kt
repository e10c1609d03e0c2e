/*
 * Backs the valley station webcams screen by fetching the webcam list from a WebcamsRepository and
 * exposing the SSO customer task from an SSORepository. create gets the activity-scoped instance
 * and calls init, which sets both fields. Reading customerLiveData or calling the fetch methods
 * before init throws, because both fields are lateinit. refreshWebcams and loadWebcams wrap the
 * closure in a call and launch the repository task in viewModelScope, and they differ only in
 * whether TryUpdateFromNetwork is passed.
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
import at.generalsolutions.baselibrary.storehouse.task.Task
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.repository.SSORepository
import com.zenrora.sflapp.repository.WebcamsRepository

class LiveValleyStationWebcamsViewModel : ViewModel() {

    private lateinit var webcamsRepository: WebcamsRepository

    /**
     * Holds the same Task reference as ssoRepository.customerLiveData and is reassigned whenever
     * init runs again.
     */
    lateinit var customerLiveData: Task<SSOCustomer>

    companion object {

        fun create(activity: FragmentActivity, context: Application, webcamsRepository: WebcamsRepository, ssoRepository: SSORepository): LiveValleyStationWebcamsViewModel {

            return ViewModelProviders.of(activity).get(LiveValleyStationWebcamsViewModel::class.java).also {
                it.init(webcamsRepository, ssoRepository)
            }

        }

    }

    fun init(webcamsRepository: WebcamsRepository, ssoRepository: SSORepository) {

        this.webcamsRepository = webcamsRepository

        this.customerLiveData = ssoRepository.customerLiveData

    }

    /**
     * Here the closure takes the listener as a parameter, so callers reach it as it, unlike the
     * receiver style in LiveValleyStationWebcamsContentViewModel.
     */
    fun refreshWebcams(closure: (ResponseListener<ArrayList<SFLWebcam>>) -> Unit) {

        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()

        webcamsRepository.getValleyStationWebcams(NetworkMode.TryUpdateFromNetwork()).setCallHandler(call).launchExecute(viewModelScope)

    }

    fun loadWebcams(closure: (ResponseListener<ArrayList<SFLWebcam>>) -> Unit) {

        val call = CallBuilder<ArrayList<SFLWebcam>>().setResponseHandler(closure).build()

        webcamsRepository.getValleyStationWebcams().setCallHandler(call).launchExecute(viewModelScope)

    }

}
