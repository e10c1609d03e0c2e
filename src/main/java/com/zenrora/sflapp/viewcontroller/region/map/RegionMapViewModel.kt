/*
 * Fetches the app config for the region map screen and hands every ResponseListener state to the
 * given closure. create returns the activity-scoped instance after init has injected the
 * AppConfigRepository. init must run before either fetch, since the lateinit repository throws
 * when read uninitialized. Fetches launch in viewModelScope and end when the view model is
 * cleared.
 */
package com.zenrora.sflapp.viewcontroller.region.map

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

class RegionMapViewModel : ViewModel() {

    lateinit var appConfigLiveData: Task<AppConfig>

    private lateinit var appConfigRepository: AppConfigRepository

    fun init(
        appConfigRepository: AppConfigRepository
    ) {
        this.appConfigRepository = appConfigRepository
    }

    /**
     * Called from the error button. It differs from loadAppConfig only in asking the repository
     * with NetworkMode.TryUpdateFromNetwork rather than its default mode.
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
        ) : RegionMapViewModel {
            // The same activity gets back the same instance, so every create call re-runs init and
            // overwrites the repository.
            return ViewModelProviders.of(activity).get(RegionMapViewModel::class.java).also {
                it.init(
                    appConfigRepository
                )
            }
        }
    }
}
