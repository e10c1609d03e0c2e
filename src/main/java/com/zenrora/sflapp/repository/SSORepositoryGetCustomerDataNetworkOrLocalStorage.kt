/*
 * Loads SSOCustomer data with a network-or-local-storage strategy. On success, the network path
 * fetches from the authenticated API, records cache info under the given key and saves the
 * customer to the config DAO before returning it. Later local reads can then serve the same data.
 * The local path only reads the stored customer back.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.LocalStorageResponse
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOCustomer

import retrofit2.HttpException
import retrofit2.awaitResponse

class SSORepositoryGetCustomerDataNetworkOrLocalStorage(
    private val repository: SSORepository,
    private val key: String
) : StrategyHandler.NetworkOrLocalStorage<SSOCustomer> {
    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any? {
        val response = repository.authApi.getCustomerData().awaitResponse()

        // The early return means a failed call or a null body leaves both the cache info and the
        // stored customer untouched.
        if (!response.isSuccessful || response.body() == null)
            return Response.Factory.errorByNetwork(
                R.string.loadDataErrorInfo,
                StorehouseError.LoadFromNetworkFailed(HttpException(response))
            )

        repository.cacheInfoDao.saveCacheInfo(key)
        repository.configDao.saveCustomer(response.body()!!)
        return NetworkResponse(response.body()!!, LoadingStatus.SUCCESS)
    }

    /**
     * The local read always reports SUCCESS and does not inspect what loadCustomer returns.
     */
    override suspend fun loadFromDao(adapter: StorhouseAdapter): Any? =
        LocalStorageResponse(repository.configDao.loadCustomer(), status = LoadingStatus.SUCCESS)
}
