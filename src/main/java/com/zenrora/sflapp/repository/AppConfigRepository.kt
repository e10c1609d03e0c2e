/*
 * Builds loading strategies for two kinds of configuration: the app config and the quick tipp
 * config list. Each getter sets up a NetworkOrLocalStorageSession with an anonymous handler. On a
 * good fetch from the API, the handler stamps the cache date, stores the body and returns it;
 * otherwise it reads the stored copy from the DAO. The session is given the stored cache date, a
 * one-hour maximum age and the caller's network mode. Results flow into this repository's Task
 * fields, so observers stay attached across calls.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.LocalStorageResponse
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.session.NetworkOrLocalStorageSession
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.SFLQuickTippConfig
import com.zenrora.sflapp.repository.api.AppConfigApiService

import java.util.ArrayList

import retrofit2.HttpException
import retrofit2.awaitResponse

class AppConfigRepository(
    private var api: AppConfigApiService,
    private var configDao: ConfigurationDao,
    private var cacheInfoDao: CacheInfoDao
) {
    /**
     * Every session built by getAppConfig publishes into this same Task instance, so observers of
     * this field see the result of each later call too.
     */
    var appConfigLiveData: Task<AppConfig> = Task()
    var quickTippConfigLiveData: Task<ArrayList<SFLQuickTippConfig>> = Task()

    fun getAppConfig(
        networkMode: NetworkMode = NetworkMode.Normal()
    ): NetworkOrLocalStorageStrategy<AppConfig> {
        // The same key is used to stamp the cache date after a network load and to read it back in
        // localCacheAge, which links the two steps.
        val key = ConfigurationDao.CacheInfoKey.APP_CONFIG
        val instance = Storehouse.getInstance()
        return NetworkOrLocalStorageSession(instance.context, appConfigLiveData, AutoLogInfo(), instance.shOverseer)
            .assembling(object : StrategyHandler.NetworkOrLocalStorage<AppConfig> {
                override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<AppConfig> {
                    val response = api.getAppConfig().awaitResponse()
                    // Success needs both a 2xx status and a non-null body, so a 2xx reply with an
                    // empty body takes the error branch.
                    return if (response.isSuccessful && response.body() != null) {
                        val body = response.body()!!
                        // Only a successful fetch refreshes the cache date; a failed request
                        // leaves the stored date, and so the cache age, unchanged.
                        cacheInfoDao.saveCacheInfo(key)
                        configDao.saveAppConfig(body)
                        NetworkResponse(body, LoadingStatus.SUCCESS)
                    } else {
                        // The whole Retrofit response is wrapped in an HttpException, including
                        // the case of a 2xx status with a null body.
                        Response.errorByNetwork(
                            R.string.loadOfUpdateDataErrorInfo,
                            StorehouseError.LoadFromNetworkFailed(HttpException(response))
                        )
                    }
                }

                override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<AppConfig> {
                    val loadedData = configDao.loadAppConfig()
                    // Whatever loadAppConfig returns is reported as SUCCESS, with no check here
                    // for an empty or missing stored config.
                    return LocalStorageResponse(loadedData, loadingStatus = LoadingStatus.SUCCESS)
                }
            })
            .localCacheAge { cacheInfoDao.getCacheDate(key) }
            // one hour
            .setMaxCacheAgeInMs(3600000L)
            .setNetworkMode(networkMode)
            .build()
    }

    /**
     * Mirrors getAppConfig for the quick tipp list. It has its own cache key and Task, so its
     * cache ages apart from the app config's.
     */
    fun getQuickTippConfig(
        networkMode: NetworkMode = NetworkMode.Normal()
    ): NetworkOrLocalStorageStrategy<ArrayList<SFLQuickTippConfig>> {
        val key = ConfigurationDao.CacheInfoKey.QUICK_TIPP_CONFIG
        val instance = Storehouse.getInstance()
        return NetworkOrLocalStorageSession(instance.context, quickTippConfigLiveData, AutoLogInfo(), instance.shOverseer)
            .assembling(object : StrategyHandler.NetworkOrLocalStorage<ArrayList<SFLQuickTippConfig>> {
                override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<ArrayList<SFLQuickTippConfig>> {
                    val response = api.getQuickTippConfig().awaitResponse()
                    return if (response.isSuccessful && response.body() != null) {
                        val body = response.body()!!
                        // Stamps the QUICK_TIPP_CONFIG date, leaving the APP_CONFIG date
                        // untouched.
                        cacheInfoDao.saveCacheInfo(key)
                        configDao.saveQuickTippConfig(body)
                        NetworkResponse(body, LoadingStatus.SUCCESS)
                    } else {
                        Response.errorByNetwork(
                            R.string.loadOfUpdateDataErrorInfo,
                            StorehouseError.LoadFromNetworkFailed(HttpException(response))
                        )
                    }
                }

                override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<ArrayList<SFLQuickTippConfig>> {
                    val loadedData = configDao.loadQuickTippConfig()
                    // As in getAppConfig, the DAO result is always labelled SUCCESS, whatever it
                    // holds.
                    return LocalStorageResponse(loadedData, loadingStatus = LoadingStatus.SUCCESS)
                }
            })
            .localCacheAge { cacheInfoDao.getCacheDate(key) }
            // one hour
            .setMaxCacheAgeInMs(3600000L)
            .setNetworkMode(networkMode)
            .build()
    }
}
