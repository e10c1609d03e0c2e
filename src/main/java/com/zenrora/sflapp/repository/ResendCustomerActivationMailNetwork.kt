/*
 * Asks the remote API to resend the customer activation mail for a single email address and turns
 * the reply into a storehouse Response. loadFromNetwork makes one suspending Retrofit call and
 * returns either a success NetworkResponse holding the body or a network error.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOResendActivationMailResponse
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import retrofit2.HttpException
import retrofit2.awaitResponse

class ResendCustomerActivationMailNetwork(private val repository: SSORepository, private val email: String) : StrategyHandler.Network {
    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SSOResendActivationMailResponse> {
        // The request sends the repository's client id, the given email, the current supported
        // language code and the repository's opt-in URL. awaitResponse suspends until the HTTP
        // reply arrives.
        val response = repository.api.resendCustomerActivationMail(
            repository.clientId,
            email,
            LocaleUtil.getSupportedLanguageCode(),
            repository.optInUrl).awaitResponse()
        // Success needs both a 2xx status and a non-null body. A 2xx reply whose body is null goes
        // to the error branch.
        return if (response.isSuccessful && response.body() != null) {
            NetworkResponse(response.body()!!, LoadingStatus.SUCCESS)
        } else {
            // The error carries the sendEmailErrorInfo string resource and wraps the raw response
            // in an HttpException.
            Response.errorByNetwork(R.string.sendEmailErrorInfo, StorehouseError.LoadFromNetworkFailed(HttpException(response)))
        }
    }
}
