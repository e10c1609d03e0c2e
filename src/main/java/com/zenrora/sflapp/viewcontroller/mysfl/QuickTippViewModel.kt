/*
 * Holds an AppConfigRepository and launches its quick-tipp config requests in viewModelScope.
 * Results reach the caller's closure, which is set as the response handler through a CallBuilder.
 * create obtains the activity-scoped instance and calls init. init must run before either load
 * method, because the repository field is lateinit.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode

import com.zenrora.sflapp.dao.model.SFLQuickTippConfig
import com.zenrora.sflapp.repository.AppConfigRepository

import java.util.ArrayList

class QuickTippViewModel : ViewModel() {
    private lateinit var appConfigRepository : AppConfigRepository

    fun init(appConfigRepository: AppConfigRepository) {
        this.appConfigRepository = appConfigRepository
    }

    /**
     * Passes NetworkMode.TryUpdateFromNetwork and is used by the activity's retry button.
     * loadAppConfig leaves the mode to the repository's default.
     */
    fun refreshAppConfig(closure: (ResponseListener<ArrayList<SFLQuickTippConfig>>) -> Unit) {
        appConfigRepository.getQuickTippConfig(NetworkMode.TryUpdateFromNetwork()).setCallHandler(CallBuilder().setResponseHandler(closure).build()).launchExecute(viewModelScope)
    }

    fun loadAppConfig(closure: (ResponseListener<ArrayList<SFLQuickTippConfig>>) -> Unit) {
        // The closure can be called several times, once for each Loading, Error or Success state
        // the call reports.
        appConfigRepository.getQuickTippConfig().setCallHandler(CallBuilder().setResponseHandler(closure).build()).launchExecute(viewModelScope)
    }

    companion object {
        fun create(activity: FragmentActivity, context: Application, appConfigRepository: AppConfigRepository): QuickTippViewModel {
            // The same instance comes back for the same activity, so each create call runs init
            // again with the given repository.
            val model = ViewModelProviders.of(activity).get(QuickTippViewModel::class.java)
            model.init(appConfigRepository)
            return model
        }
    }
}
