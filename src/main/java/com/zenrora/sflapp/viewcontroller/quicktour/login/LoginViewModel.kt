/*
 * Exposes the single sign-on account operations of SSORepository to the login screen as
 * callback-style calls. A caller first obtains the instance through create, which injects the
 * repository. Every other method wraps the caller's closure in a call object, asks the repository
 * for the matching request, attaches the call and starts it in viewModelScope. The repository
 * reference is the only state kept between calls, and each result reaches the caller only through
 * the closure passed to that method.
 */
package com.zenrora.sflapp.viewcontroller.quicktour.login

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
import com.zenrora.sflapp.dao.model.SSOResetPasswordResponse
import com.zenrora.sflapp.repository.SSORepository

class LoginViewModel : ViewModel() {

    /**
     * Set only by init; any method below that runs before init throws
     * UninitializedPropertyAccessException, because a lateinit property has no default value.
     */
    private lateinit var ssoRepository: SSORepository

    /**
     * Overwrites the repository each time it runs, so a later create for the same activity swaps
     * the repository used by the shared instance.
     */
    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository
    }

    fun createCustomerData(
        registrationInfo: SSOCreateCustomerRequest.CreatedCustomer,
        closure: (responseListener: ResponseListener<SSOCustomer>) -> Unit
    ) {
        // The closure becomes the response handler of this call, and setCallHandler below links
        // the call to the repository request, so the closure is the only route by which the
        // outcome reaches the caller.
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()

        // Launching in viewModelScope ties the request to this ViewModel's lifetime: when the
        // ViewModel is cleared, the scope is cancelled and any work still running in it is
        // cancelled too.
        ssoRepository.createCustomerData(registrationInfo = registrationInfo)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun getCustomerData(closure: (responseListener: ResponseListener<SSOCustomer>) -> Unit) {
        val call = CallBuilder<SSOCustomer>().setResponseHandler(closure).build()

        // The only method in this class that passes a NetworkMode, here ForceUpdateFormNetwork.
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

        // Username and password are handed to the repository unchanged, and the closure is typed
        // to receive an SSOAccessToken response.
        ssoRepository.login(
            username = username,
            password = password
        )
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    fun passwordForget(
        email: String,
        closure: (responseListener: ResponseListener<SSOResetPasswordResponse>) -> Unit
    ) {
        val call = CallBuilder<SSOResetPasswordResponse>().setResponseHandler(closure).build()

        // passwordForget delegates to the repository's resetPassword and passes only the email
        // address.
        ssoRepository.resetPassword(email = email)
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
        ): LoginViewModel {
            // ViewModelProviders scopes the instance to the activity, so repeated calls during the
            // same activity lifetime return the same LoginViewModel rather than a new one.
            val model = ViewModelProviders.of(activity).get(LoginViewModel::class.java)

            // init runs on every create, even when the provider returned an existing instance, so
            // the repository passed most recently is the one in use.
            model.let { viewModel ->
                viewModel.init(ssoRepository = ssoRepository)
                return viewModel
            }
        }
    }
}
