/*
 * Runs profile actions through the repository: each action wraps the caller's closure in a
 * CallBuilder call, attaches it to the task the repository returns, and launches that task in
 * viewModelScope. create must run first, because init supplies the lateinit repository and the
 * customer task shared with the view.
 */
package com.zenrora.sflapp.viewcontroller

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest
import com.zenrora.sflapp.dao.model.SSOResetPasswordResponse
import com.zenrora.sflapp.repository.SSORepository

import kotlin.Unit

class ProfileViewModel : ViewModel() {
    private lateinit var ssoRepository: SSORepository
    /**
     * This refers to the repository's own task object, and reading it before init throws an
     * exception.
     */
    lateinit var customerLiveData: Task<SSOCustomer>

    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository
        this.customerLiveData = ssoRepository.customerLiveData
    }

    fun getCustomerData(closure: (ResponseListener<SSOCustomer>) -> Unit) {
        // The closure becomes the response handler, so results reach the caller through its
        // ResponseListener. Passing viewModelScope ties the work to this ViewModel's lifetime.
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()
        ssoRepository.getCustomerData(NetworkMode.TryUpdateFromNetwork())
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun refreshCustomerData(closure: (ResponseListener<SSOCustomer>) -> Unit) {
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()
        // This uses the same TryUpdateFromNetwork mode as getCustomerData, so the two calls behave
        // the same.
        ssoRepository.getCustomerData(NetworkMode.TryUpdateFromNetwork())
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun updateCustomerData(updatedCustomer: SSOCustomerUpdateRequest, closure: (ResponseListener<SSOCustomer>) -> Unit) {
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()
        ssoRepository.updateCustomerData(updatedCustomer)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun passwordForget(email: String, closure: (ResponseListener<SSOResetPasswordResponse>) -> Unit) {
        val call = CallBuilder<SSOResetPasswordResponse>().setResponseHandler(closure).build()
        // The email is passed on unchanged, with no format check here.
        ssoRepository.resetPassword(email)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {
        fun create(activity: FragmentActivity, context: Application, ssoRepository: SSORepository): ProfileViewModel {
            val vm = ViewModelProviders.of(activity).get(ProfileViewModel::class.java)

            // init runs on each create, so a reused instance takes the repository passed most
            // recently.
            vm.init(ssoRepository)

            return vm
        }
    }
}
