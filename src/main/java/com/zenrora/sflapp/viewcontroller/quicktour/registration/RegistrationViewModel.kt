/*
 * Exposes the single sign-on account operations that the registration screen needs as
 * callback-style calls on SSORepository. The repository must be injected through create before any
 * other method is used. Each operation turns the caller's closure into a call object, asks the
 * repository for the request, attaches the call and launches it in viewModelScope. Results are
 * delivered only through that closure. This class has the same operations as LoginViewModel except
 * the password reset.
 */
package com.zenrora.sflapp.viewcontroller.quicktour.registration

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode

import com.zenrora.sflapp.dao.model.SSOAccessToken
import com.zenrora.sflapp.dao.model.SSOCreateCustomerRequest
import com.zenrora.sflapp.dao.model.SSOCustomExist
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest
import com.zenrora.sflapp.dao.model.SSOResendActivationMailResponse
import com.zenrora.sflapp.repository.SSORepository

class RegistrationViewModel : ViewModel() {

    /**
     * A lateinit property with no default value: reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ssoRepository: SSORepository

    /**
     * Replaces any repository set earlier, so the most recent create call decides which repository
     * the shared instance uses.
     */
    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository
    }

    fun createCustomerData(
        registrationInfo: SSOCreateCustomerRequest.CreatedCustomer,
        closure: (responseListener: ResponseListener<SSOCustomer>) -> Unit
    ) {
        // setResponseHandler binds the caller's closure to the call, and setCallHandler below
        // attaches the call to the request, so the closure is where the created customer or the
        // error arrives.
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()

        // The request runs in viewModelScope, which is cancelled when this ViewModel is cleared,
        // so any request still pending at that point is cancelled with it.
        ssoRepository.createCustomerData(registrationInfo = registrationInfo)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun getCustomerData(closure: (responseListener: ResponseListener<SSOCustomer>) -> Unit) {
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()

        // ForceUpdateFormNetwork is the only NetworkMode chosen anywhere in this class.
        ssoRepository.getCustomerData(networkMode = NetworkMode.ForceUpdateFormNetwork())
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun updateCustomerData(
        customer: SSOCustomerUpdateRequest,
        closure: (responseListener: ResponseListener<SSOCustomer>) -> Unit
    ) {
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()

        ssoRepository.updateCustomerData(customer = customer)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun resendCustomerActivationMail(
        email: String,
        closure: (responseListener: ResponseListener<SSOResendActivationMailResponse>) -> Unit
    ) {
        val call = CallBuilder<SSOResendActivationMailResponse>().setResponseHandler(closure).build()

        ssoRepository.resendCustomerActivationMail(email = email)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun doesTheCustomerExist(
        username: String,
        closure: (responseListener: ResponseListener<SSOCustomExist>) -> Unit
    ) {
        val call = CallBuilder<SSOCustomExist>().setResponseHandler(closure).build()

        // The closure is typed to receive an SSOCustomExist response for the given username.
        ssoRepository.doesTheCustomerExist(username = username)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun login(
        username: String,
        password: String,
        closure: (responseListener: ResponseListener<SSOAccessToken>) -> Unit
    ) {
        val call = CallBuilder<SSOAccessToken>().setResponseHandler(closure).build()

        ssoRepository.login(
            username = username,
            password = password
        )
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {

        /**
         * Use to create the view model
         */
        fun create(
            activity: FragmentActivity,
            context: Application,
            ssoRepository: SSORepository
        ): RegistrationViewModel {
            // The provider scopes the instance to the activity, so repeated create calls during
            // one activity lifetime return the same RegistrationViewModel.
            val model = ViewModelProviders.of(activity).get(RegistrationViewModel::class.java)

            // init runs again even on a reused instance, so the repository passed in this call
            // replaces the earlier one before the instance is returned.
            model.let { viewModel ->
                viewModel.init(ssoRepository = ssoRepository)
                return viewModel
            }
        }
    }
}
