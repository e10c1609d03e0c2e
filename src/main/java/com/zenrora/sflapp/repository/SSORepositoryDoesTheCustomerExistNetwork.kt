/*
 * Asks the SSO API whether a customer with the given username exists for the repository's client
 * id, as a network-only storehouse strategy. The single network step awaits the Retrofit call. It
 * returns either a successful NetworkResponse carrying the body or a network error that wraps the
 * failed HTTP response with the general error message.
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

class SSORepositoryDoesTheCustomerExistNetwork(
    private val repository: SSORepository,
    private val username: String
) : StrategyHandler.Network {
    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any? {
        val response = repository.api.doesTheCustomerExist(repository.clientId, username).awaitResponse()

        // A successful status with a null body also counts as failure, so callers never get a
        // NetworkResponse without a payload.
        return if (response.isSuccessful && response.body() != null) {
            NetworkResponse(response.body()!!, LoadingStatus.SUCCESS)
        } else {
            Response.Factory.errorByNetwork(
                R.string.generalErrorInfo,
                StorehouseError.LoadFromNetworkFailed(
                    HttpException(
                        response
                    )
                )
            )
        }
    }
}
