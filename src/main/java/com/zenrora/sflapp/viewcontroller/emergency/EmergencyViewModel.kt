/*
 * Fetches the app config through AppConfigRepository and passes each response to a callback
 * supplied by the caller. Instances come from create, which gets the activity-scoped ViewModel and
 * then sets the repository through init, and both fetch methods need init to have run first.
 */
package com.zenrora.sflapp.viewcontroller.emergency

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.repository.AppConfigRepository

class EmergencyViewModel : ViewModel() {

    private lateinit var appConfigRepository: AppConfigRepository
    lateinit var appConfigLiveData : Task<AppConfig>

    companion object {

        fun create(activity: FragmentActivity, context: Application, appConfigRepository: AppConfigRepository): EmergencyViewModel {
            // ViewModelProviders returns the same instance for the same activity, so each create
            // calls init again and replaces the repository.
            val model = ViewModelProviders.of(activity)[EmergencyViewModel::class.java]
            model.init(appConfigRepository)
            return model
        }

    }

    fun init(appConfigRepository: AppConfigRepository) {
        this.appConfigRepository = appConfigRepository
    }

    fun refreshAppConfig(closure : (ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>().setResponseHandler(closure).build()
        // Uses TryUpdateFromNetwork, while loadAppConfig uses the repository's default mode. The
        // task runs in viewModelScope and is cancelled when the ViewModel is cleared.
        appConfigRepository.getAppConfig(NetworkMode.TryUpdateFromNetwork())
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun loadAppConfig(closure : (ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>().setResponseHandler(closure).build()
        appConfigRepository.getAppConfig()
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

}
