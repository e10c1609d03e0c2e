/*
 * Gives a screen the single sign-on login state, a valid token and the customer data, with each
 * public method wrapping the caller's closure in a call handler and launching a repository call in
 * viewModelScope. The repository must be set through init, which create calls, before any other
 * method runs. refreshCustomDataWithToken runs the token and customer requests together in one
 * multi-session that reports into ssoLiveData, and then merges both results into one pair.
 */
package com.zenrora.sflapp.viewcontroller.myholiday

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.MultiAdapter
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.call.TypelessCallBuilder
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.MultiResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.session.MuliSession
import at.generalsolutions.baselibrary.storehouse.strategy.MultiStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.task.Task
import com.zenrora.sflapp.dao.model.SSOAuthInfo
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.repository.SSORepository

class MyHolidayViewModel : ViewModel() {

    /**
     * Taken from the repository in init, so reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customerLiveData: Task<SSOCustomer>
    /**
     * Handed to the multi-session in getCustomDataWithToken as the task it reports into.
     */
    var ssoLiveData = Task<Pair<SSOAuthInfo, SSOCustomer>>()

    private lateinit var ssoRepository: SSORepository


    /**
     * Must run before isLoggedIn, refreshCustomDataWithToken or getGetValidSSOToken, because each
     * of them reads the lateinit ssoRepository.
     */
    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository
        this.customerLiveData = ssoRepository.customerLiveData
    }

    /**
     * The call is launched in viewModelScope, so it is cancelled when this ViewModel is cleared.
     */
    fun isLoggedIn(closure: (Boolean) -> Unit) {
        TypelessCallBuilder()
                .setSimpleResponseHandler(closure)
                .build()
                .let { ssoRepository.isLoggedIn().setCallHandler(it).launchExecute(viewModelScope) }
    }

    fun refreshCustomDataWithToken(closure: (ResponseListener<Pair<SSOAuthInfo, SSOCustomer>>) -> Unit) {
        CallBuilder<Pair<SSOAuthInfo, SSOCustomer>>()
                .setResponseHandler(closure)
                .build()
                .let {
                    // Passes TryUpdateFromNetwork instead of the Normal mode that
                    // getCustomDataWithToken uses by default, and this mode reaches the customer
                    // request only.
                    getCustomDataWithToken(NetworkMode.TryUpdateFromNetwork())
                            .setCallHandler(it)
                            .launchExecute(viewModelScope)
                }
    }

    fun getGetValidSSOToken(closure: (ResponseListener<SSOAuthInfo>) -> Unit){
        CallBuilder<SSOAuthInfo>()
                .setResponseHandler(closure)
                .build()
                .let {
                    ssoRepository.getValidSSOToken()
                            .setCallHandler(it)
                            .launchExecute(viewModelScope)
                }
    }

    /**
     * The token and customer strategies registered below run inside one session, and finishHandler
     * gets all their responses together through the adapter.
     */
    private fun getCustomDataWithToken(
            networkMode: NetworkMode = NetworkMode.Normal()
    ): MultiStrategy<Pair<SSOAuthInfo, SSOCustomer>> {
        val storehouse = Storehouse.instance
        return MuliSession(storehouse.context, ssoLiveData, AutoLogInfo(), storehouse.shOverseer)
                .assembling(object : StrategyHandler.Multi {
                    override suspend fun finishHandler(adapter: MultiAdapter): Response<Pair<SSOAuthInfo, SSOCustomer>> {
                        // pick the token response out of the combined results
                        var authResponse: Response<SSOAuthInfo>? = null
                        // Takes the first response whose data is an SSOAuthInfo, so a response
                        // with null data never matches and counts the same as a missing one.
                        for ((_, response) in adapter.responseList) {
                            if (response.data is SSOAuthInfo) {
                                authResponse = response as Response<SSOAuthInfo>
                                break
                            }
                        }
                        // Fails when no registered result carried token data.
                        if (authResponse == null) throw IllegalArgumentException()

                        // pick the customer response out of the combined results
                        var customerResponse: Response<SSOCustomer>? = null
                        // Uses the same first-match search as the token loop, this time for
                        // SSOCustomer data.
                        for ((_, response) in adapter.responseList) {
                            if (response.data is SSOCustomer) {
                                customerResponse = response as Response<SSOCustomer>
                                break
                            }
                        }
                        if (customerResponse == null) throw IllegalArgumentException()

                        val ssoAuthInfo = authResponse.data
                        val customer = customerResponse.data

                        // Returns success only when both values are present, for example token and
                        // customer gives a pair with SUCCESS, and otherwise returns the multi
                        // error response.
                        return if (ssoAuthInfo != null && customer != null) {
                            MultiResponse(Pair(ssoAuthInfo, customer), status = LoadingStatus.SUCCESS)
                        } else {
                            Response.Factory.errorByMulti<Pair<SSOAuthInfo, SSOCustomer>>()
                        }
                    }
                })
                .register(ssoRepository.getValidSSOToken())
                .register(ssoRepository.getCustomerData(networkMode))
                .build()
    }


    companion object {
        /**
         * ViewModelProviders returns the same instance for the same activity, so calling create
         * again reruns init and replaces the repository and customerLiveData on that instance.
         */
        fun create(activity: FragmentActivity, context: Application, ssoRepository: SSORepository): MyHolidayViewModel =
                ViewModelProviders.of(activity).get(MyHolidayViewModel::class.java)
                        .apply { init(ssoRepository) }
    }
}
