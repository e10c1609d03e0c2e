/*
 * Builds, on each call, a strategy that gets the weather collection either from the web service or
 * from the local configuration store, chosen by cache age and the requested network mode. A
 * network load that succeeds stores the data and a fresh cache date under the weather key. The
 * same key is read back to judge the local copy's age against a one-hour limit. Every strategy
 * built here publishes into the single weatherLiveData task.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.session.NetworkOrLocalStorageSession
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.SFLWeatherCollection
import com.zenrora.sflapp.repository.api.SFLWeatherApiService

import retrofit2.HttpException
import retrofit2.awaitResponse

class WeatherRepository (
    internal var api: SFLWeatherApiService,
    internal var configDao: ConfigurationDao,
    internal var cacheInfoDao: CacheInfoDao)
{
    /**
     * Shared by every strategy that getWeatherData returns, so observers keep one source across
     * repeated loads.
     */
    var weatherLiveData =  Task<SFLWeatherCollection>()

    fun getWeatherData(networkMode : NetworkMode = NetworkMode.Normal() ) : NetworkOrLocalStorageStrategy<SFLWeatherCollection> {
        val sfl_weather_cacheInfoKey = ConfigurationDao.CacheInfoKey.SFL_WEATHER
        val instance = Storehouse.instance
        return NetworkOrLocalStorageSession(instance.context, weatherLiveData, AutoLogInfo(), instance.shOverseer)
            .assembling(object : StrategyHandler.NetworkOrLocalStorage<SFLWeatherCollection> {

            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SFLWeatherCollection> {
                val networkResult = api.getWeatherData().awaitResponse()
                return if(networkResult.isSuccessful && networkResult.body() != null) {
                    val data = networkResult.body()!!
                    // Only a successful response with a body stamps the cache date and stores the
                    // data, so a failed call leaves both the previous copy and its age untouched.
                    cacheInfoDao.saveCacheInfo(sfl_weather_cacheInfoKey)
                    configDao.saveWeather(data)
                    NetworkResponse(data, LoadingStatus.SUCCESS)
                } else {
                    // A failed status or an empty body becomes an error response that carries a
                    // string resource for the message and the raw HTTP response wrapped in an
                    // HttpException.
                    Response.errorByNetwork<SFLWeatherCollection>(R.string.loadOfUpdateDataErrorInfo, StorehouseError.LoadFromNetworkFailed(HttpException(networkResult)))
                }
            }

            override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<SFLWeatherCollection> {
                return Response.buildLocalStorageResponse(configDao.loadWeather())
            }
        }).localCacheAge{
            // Reads the date that loadFromNetwork stamped under the same key; the limit below is
            // 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
            cacheInfoDao.getCacheDate(sfl_weather_cacheInfoKey)
        }.setMaxCacheAgeInMs(60 * 60 * 1000)
            .setNetworkMode(networkMode).build()
    }
}
