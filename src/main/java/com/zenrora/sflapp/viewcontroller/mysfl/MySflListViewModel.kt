/*
 * Wraps an SSORepository for a screen. create fetches the activity-scoped instance and calls init,
 * which stores the repository and exposes its customerLiveData task. loadCustomerData and logout
 * then launch repository calls in viewModelScope, so they are tied to this model's lifetime. init
 * must run before any other member is used, because both fields are lateinit.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.repository.SSORepository

class MySflListViewModel : ViewModel() {
    private lateinit var ssoRepository: SSORepository
    lateinit var customerLiveData: Task<SSOCustomer>

    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository

        customerLiveData = ssoRepository.customerLiveData
    }

    fun loadCustomerData() {
        ssoRepository.getCustomerData().launchExecute(viewModelScope)
    }

    fun logout(closure: (ResponseListener<Boolean>) -> Unit) {
        // The caller's closure becomes the response handler of the logout call, so it gets every
        // ResponseListener state the call reports.
        ssoRepository.logout().setCallHandler(CallBuilder().setResponseHandler(closure).build()).launchExecute(viewModelScope)
    }
    companion object {
        fun create(activity: FragmentActivity, context: Application, ssoRepository: SSORepository): MySflListViewModel {
            // ViewModelProviders returns the same instance for the same activity, so each create
            // call runs init again and replaces the stored repository and task reference.
            val model = ViewModelProviders.of(activity).get(MySflListViewModel::class.java)
            model.init(ssoRepository)
            return model
        }
    }
}
