/*
 * Holds the repository for the shop screen and turns its foreign-code request into a
 * callback-driven call run in the view model's coroutine scope. create fetches the activity-scoped
 * instance and calls init. Init must run before customerLiveData or getForeignCode is used,
 * because both depend on lateinit fields.
 */
package com.zenrora.sflapp.viewcontroller.shop

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.task.Task
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOForeignCode
import com.zenrora.sflapp.repository.SSORepository

class ShopViewModel: ViewModel() {

    private lateinit var ssoRepository: SSORepository

    lateinit var customerLiveData: Task<SSOCustomer?>

    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository

        // Exposes the repository's task itself, so observers see the repository's customer updates
        // directly.
        this.customerLiveData = this.ssoRepository.customerLiveData
    }

    fun getForeignCode(redirectUri: String, closure: (ResponseListener<SSOForeignCode?>) -> Unit) {
        // The closure receives every ResponseListener state, including Loading. Running in
        // viewModelScope cancels the call when the view model is cleared.
        CallBuilder<SSOForeignCode?>()
                .setResponseHandler(closure)
                .build()
                .let {
                    ssoRepository.getForeignCode(redirectUri)
                            .setCallHandler(it)
                            .launchExecute(viewModelScope)
                }

    }

    companion object {
        fun create(activity: FragmentActivity, context: Application, ssoRepository: SSORepository): ShopViewModel {
            return ViewModelProviders.of(activity)
                    .get(ShopViewModel::class.java)
                    .also {
                        // Runs on every create call, so a retained instance has its repository and
                        // customerLiveData reassigned each time.
                        it.init(ssoRepository)
                    }

        }

    }

}
