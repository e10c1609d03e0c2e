/*
 * Fetches the app config through an AppConfigRepository and passes each ResponseListener state to
 * a closure supplied by the caller. create gets the activity-scoped instance and injects the
 * repository through init. That must happen before loadAppConfig or refreshAppConfig, because
 * reading the lateinit repository earlier throws. Both fetches launch in viewModelScope, so they
 * stop when the view model is cleared.
 */
package com.zenrora.sflapp.viewcontroller.region.event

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

class RegionEventViewModel : ViewModel() {

    lateinit var appConfigLiveData: Task<AppConfig>

    private lateinit var appConfigRepository: AppConfigRepository

    fun init(
        appConfigRepository: AppConfigRepository
    ) {
        this.appConfigRepository = appConfigRepository
    }

    /**
     * Works like loadAppConfig, except that the repository is asked with
     * NetworkMode.TryUpdateFromNetwork instead of its default mode.
     */
    fun refreshAppConfig(closure: (ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>().setResponseHandler(closure).build()
        appConfigRepository.getAppConfig(
            NetworkMode.TryUpdateFromNetwork()
        ).setCallHandler(call).launchExecute(viewModelScope)
    }

    fun loadAppConfig(closure: (ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>().setResponseHandler(closure).build()
        appConfigRepository.getAppConfig()
            .setCallHandler(call).launchExecute(viewModelScope)
    }

    companion object {
        fun create(
            activity: FragmentActivity,
            context: Application,
            appConfigRepository: AppConfigRepository
        ) : RegionEventViewModel {
            // ViewModelProviders returns the same instance for the same activity, so each create
            // call runs init again and replaces the repository.
            return ViewModelProviders.of(activity).get(RegionEventViewModel::class.java).also {
                it.init(
                    appConfigRepository
                )
            }
        }
    }
}
