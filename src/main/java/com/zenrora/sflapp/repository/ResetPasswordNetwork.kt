/*
 * Asks the remote API to start a password reset for one email address and maps the outcome to a
 * storehouse Response. It has the same single-call shape as the activation-mail resend: suspend on
 * the Retrofit call, then build a success or error result.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOResetPasswordResponse
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import retrofit2.HttpException
import retrofit2.awaitResponse

class ResetPasswordNetwork(private val repository: SSORepository, private val email: String) : StrategyHandler.Network {
    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SSOResetPasswordResponse> {
        // The call passes the client id, the email, the supported language code and the
        // repository's passwordChangeFormUrl.
        val response = repository.api.resetPassword(
            repository.clientId,
            email,
            LocaleUtil.getSupportedLanguageCode(),
            repository.passwordChangeFormUrl).awaitResponse()
        // Both a 2xx status and a non-null body are needed. Otherwise this returns an error, even
        // for a 2xx reply.
        return if (response.isSuccessful && response.body() != null) {
            NetworkResponse(response.body()!!, LoadingStatus.SUCCESS)
        } else {
            // It reuses the sendEmailErrorInfo message, the same one the activation-mail resend
            // shows.
            Response.errorByNetwork(R.string.sendEmailErrorInfo, StorehouseError.LoadFromNetworkFailed(HttpException(response)))
        }
    }
}
