/*
 * Requests a foreign authorization code from the authenticated SSO API as a network-only
 * storehouse strategy. It sends the repository's client id, the fixed "incert-auth" value and the
 * given redirect URI. A successful response with a non-null body becomes a NetworkResponse.
 * Anything else becomes a network error built from the HTTP response, using the load-data error
 * message.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response

import com.zenrora.sflapp.R

import retrofit2.HttpException
import retrofit2.awaitResponse

class SSORepositoryGetForeignCodeNetwork(
    private val repository: SSORepository,
    private val redirectUri: String
) : StrategyHandler.Network {
    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any? {
        val response = repository.authApi.getForeignCode(
            repository.clientId, "incert-auth", redirectUri
        ).awaitResponse()

        return if (response.isSuccessful && response.body() != null) {
            // This inner return leaves the method directly, giving the same result the if
            // expression would have produced.
            return NetworkResponse(response.body()!!, LoadingStatus.SUCCESS)
        } else {
            Response.Factory.errorByNetwork(
                R.string.loadDataErrorInfo,
                StorehouseError.LoadFromNetworkFailed(
                    HttpException(
                        response
                    )
                )
            )
        }
    }
}
