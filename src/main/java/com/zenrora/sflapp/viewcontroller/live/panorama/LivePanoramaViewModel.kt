/*
 * Exposes two app-config fetches to a screen and hands each result to the caller's closure. Each
 * fetch runs as a call in viewModelScope, so it is cancelled when the ViewModel is cleared. The
 * repository must be injected through init, which create does after obtaining the activity-scoped
 * instance; calling either fetch before that throws UninitializedPropertyAccessException.
 */
package com.zenrora.sflapp.viewcontroller.live.panorama

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.repository.AppConfigRepository

class LivePanoramaViewModel : ViewModel() {
    private lateinit var appConfigRepository: AppConfigRepository

    fun init(appConfigRepository: AppConfigRepository) {
        this.appConfigRepository = appConfigRepository
    }

    /**
     * Asks the repository to try updating from the network. The closure becomes the response
     * handler of a fresh call, so each invocation gets its own callback.
     */
    fun refreshAppConfig(closure: (response: ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>().setResponseHandler(closure).build()
        appConfigRepository.getAppConfig(NetworkMode.TryUpdateFromNetwork())
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    /**
     * Does the same as refreshAppConfig, but uses getAppConfig's default network mode instead of
     * forcing an update attempt.
     */
    fun loadAppConfig(closure: (response: ResponseListener<AppConfig>) -> Unit) {
        val call = CallBuilder<AppConfig>().setResponseHandler(closure).build()
        appConfigRepository.getAppConfig()
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {
        /**
         * Returns the instance held by the activity's ViewModelStore. init runs on every call, so
         * a later call replaces the repository inside the already existing instance.
         */
        fun create(activity: FragmentActivity, context: Application, appConfigRepository: AppConfigRepository): LivePanoramaViewModel {
            return ViewModelProviders.of(activity)[LivePanoramaViewModel::class.java].also { it.init(appConfigRepository) }
        }
    }
}
