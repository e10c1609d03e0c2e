/*
 * Logs a user in over the network by exchanging the credentials for an SSO token pair and saving
 * both through the config DAO. When the push SDK already has a channel and user id, it then links
 * that push registration to the username through the second API. The identity step runs only after
 * a successful login, and its outcome never changes the result. Only the token request decides
 * between success and the login error.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response

import co.ralbevio.mobile.push.sdk.api.MceSdk
import co.ralbevio.mobile.push.sdk.api.registration.RegistrationDetails

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOAccessToken
import com.zenrora.sflapp.dao.model.SSOAuthInfo

import retrofit2.HttpException
import retrofit2.awaitResponse

class LoginNetworkStrategy(
    private val repository: SSORepository,
    private val username: String,
    private val password: String
) : StrategyHandler.Network {

    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SSOAccessToken> {
        val tokenCall = repository.api.login(repository.clientId, username, password)
        val tokenResponse = tokenCall.awaitResponse()
        val accessToken = tokenResponse.body()

        // Both a non-success status and an empty body count as a failed login.
        return if (tokenResponse.isSuccessful && accessToken != null) {
            val authInfo = SSOAuthInfo(username, password, accessToken.accessToken, accessToken.refreshToken)
            repository.configDao.saveAuthInfo(authInfo)

            // Link the push registration to the logged-in user once the SDK is registered
            val mceRegistrationDetails: RegistrationDetails = MceSdk.getRegistrationClient().getRegistrationDetails(repository.context)
            if (mceRegistrationDetails.channelId != null && mceRegistrationDetails.userId != null) {
                val setEstablishIdentityCall = repository.wcaApi.setEstablishIdentity(
                        username,
                        mceRegistrationDetails.userId,
                        mceRegistrationDetails.channelId,
                        repository.appKey
                    )
                val setEstablishIdentityResponse = setEstablishIdentityCall.awaitResponse()
                val establishIdentityResponse = setEstablishIdentityResponse.body()
                // A failed link is only reported as an adapter event, so login still succeeds. The
                // exception wraps this response even when its status was a success but the body
                // was missing or flagged unsuccessful.
                if (!setEstablishIdentityResponse.isSuccessful || establishIdentityResponse == null || !establishIdentityResponse.success) {
                    adapter.event("error by setEstablishIdentity", HttpException(setEstablishIdentityResponse))
                }
            }

            // Returns the raw token pair, not the SSOAuthInfo that was just saved.
            NetworkResponse(accessToken, LoadingStatus.SUCCESS)
        } else {
            Response.Factory.errorByNetwork(
                R.string.loginErrorInfo,
                StorehouseError.LoadFromNetworkFailed(HttpException(tokenResponse))
            )
        }
    }
}
