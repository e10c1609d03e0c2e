/*
 * Gives the live screen access to the app configuration held by an AppConfigRepository and starts
 * config requests in this view model's coroutine scope. The companion's create gets the view model
 * instance for the activity and then calls init. Both repository-backed fields are lateinit, so
 * init must run before appConfigLiveData, refreshAppConfig or loadAppConfig is used. Each fetch
 * method wraps the caller's closure in a call built by CallBuilder and attaches it to the task
 * returned by the repository; the two methods differ only in the network mode they request.
 */
package com.zenrora.sflapp.viewcontroller.live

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

class LiveViewModel : ViewModel() {

    lateinit var appConfigLiveData: Task<AppConfig>
    private lateinit var appConfigRepository: AppConfigRepository

    fun init(appConfigRepository: AppConfigRepository) {
        this.appConfigRepository = appConfigRepository
        this.appConfigLiveData = this.appConfigRepository.appConfigLiveData
    }

    /**
     * Asks for NetworkMode.TryUpdateFromNetwork, while loadAppConfig calls getAppConfig with no
     * argument and so leaves the mode to the repository.
     */
    fun refreshAppConfig(closure: (listener: ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>()
            .setResponseHandler(closure)
            .build()
        appConfigRepository.getAppConfig(NetworkMode.TryUpdateFromNetwork())
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun loadAppConfig(closure: (listener: ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>()
            .setResponseHandler(closure)
            .build()
        appConfigRepository.getAppConfig()
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {

        fun create(
            activity: FragmentActivity,
            context: Application,
            appConfigRepository: AppConfigRepository
        ): LiveViewModel {
            // ViewModelProviders returns the same instance for the same activity, so each call to
            // create runs init again and replaces the repository on that shared instance.
            val liveViewModel = ViewModelProviders.of(activity).get(LiveViewModel::class.java)
            liveViewModel.init(appConfigRepository)
            return liveViewModel
        }
    }
}
