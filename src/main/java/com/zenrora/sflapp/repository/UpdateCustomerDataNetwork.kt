/*
 * Sends a customer update request and, when it succeeds, stores the returned customer locally
 * before reporting it. loadFromNetwork awaits the call and writes cache info for key. It then
 * saves the customer through the repository's DAOs and returns a success NetworkResponse. On
 * failure it returns an error without writing anything locally.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest
import retrofit2.HttpException
import retrofit2.awaitResponse

class UpdateCustomerDataNetwork(
    private val repository: SSORepository,
    private val request: SSOCustomerUpdateRequest,
    private val key: String
) : StrategyHandler.Network {
    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SSOCustomer> {
        // This call goes through authApi, not the plain api used by the email requests.
        val response = repository.authApi.updateCustomerData(request).awaitResponse()
        return if (response.isSuccessful && response.body() != null) {
            val customer: SSOCustomer = response.body()!!
            // Cache info for key is recorded only after a 2xx reply with a body. A failed update
            // saves nothing for key.
            repository.cacheInfoDao.saveCacheInfo(key)
            repository.configDao.saveCustomer(customer)
            NetworkResponse(customer, LoadingStatus.SUCCESS)
        } else {
            // On a failure status or a null body, the error carries updateErrorInfo and the
            // response wrapped in an HttpException.
            Response.errorByNetwork(R.string.updateErrorInfo, StorehouseError.LoadFromNetworkFailed(HttpException(response)))
        }
    }
}
