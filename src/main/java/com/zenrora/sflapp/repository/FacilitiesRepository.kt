/*
 * Builds a strategy that gets the facility library either from the facilities API or from the copy
 * kept by the configuration DAO. A successful network load saves the library and records a cache
 * date under one key; that date is read back as the local cache age. Results go to the shared
 * facilitiesLiveData task.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.session.NetworkOrLocalStorageSession
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.SFLFacilityLibrary
import com.zenrora.sflapp.repository.api.SFLFacilitiesApiService

import retrofit2.HttpException
import retrofit2.awaitResponse

class FacilitiesRepository(
    private val api: SFLFacilitiesApiService,
    private val configDao: ConfigurationDao,
    private val cacheInfoDao: CacheInfoDao
) {

    /**
     * Each call to getFacilities passes this task into its new session; since it is a var,
     * replacing it affects only sessions built afterwards.
     */
    var facilitiesLiveData = Task<SFLFacilityLibrary>()

    fun getFacilities(networkMode: NetworkMode = NetworkMode.Normal()): NetworkOrLocalStorageStrategy<SFLFacilityLibrary> {
        // The cache date written after a network load and the date read back for the cache age
        // share this key.
        val key = ConfigurationDao.CacheInfoKey.SFL_FACILITY_LIBRARY
        val storehouse = Storehouse.instance

        return NetworkOrLocalStorageSession(
            storehouse.context,
            facilitiesLiveData,
            AutoLogInfo(),
            storehouse.shOverseer
        ).assembling(object : StrategyHandler.NetworkOrLocalStorage<SFLFacilityLibrary>{
            override suspend fun loadFromNetwork(storhouseAdapter: StorhouseAdapter): Response<SFLFacilityLibrary> {
                val response: retrofit2.Response<SFLFacilityLibrary> =
                    api.getFacilities().awaitResponse()
                // A successful status with a null body still takes the error branch; for example,
                // a 204 reply yields errorByNetwork wrapping an HttpException.
                return if (response.isSuccessful && response.body() != null) {
                    val facilities = response.body()!!
                    // The cache date is recorded only when a body arrived, so a failed call leaves
                    // the stored date unchanged.
                    cacheInfoDao.saveCacheInfo(key)
                    configDao.saveFacilities(facilities)
                    Response.Factory.network(
                        networkResponse = facilities
                    )
                } else {
                    Response.Factory.errorByNetwork(
                        errorMessageRes = R.string.loadOfUpdateDataErrorInfo,
                        storehouseError = StorehouseError.LoadFromNetworkFailed(
                            HttpException(response)
                        )
                    )
                }
            }

            // Passes on whatever loadFacilities returns, unchecked, unlike the network path.
            override suspend fun loadFromDao(storhouseAdapter: StorhouseAdapter): Response<SFLFacilityLibrary> {
                return Response.Factory.localStorage(
                    localStorageResponse = configDao.loadFacilities()
                )
            }

        })
            .localCacheAge {
                // The date is read only when the session invokes this lambda, not when the
                // strategy is built.
                cacheInfoDao.getCacheDate(key)
            }
            // one hour
            .setMaxCacheAgeInMs(3600000L)
            .setNetworkMode(networkMode)
            .build()
    }
}
