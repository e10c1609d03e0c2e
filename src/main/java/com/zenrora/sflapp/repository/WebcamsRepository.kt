/*
 * Builds loading strategies for the webcam list on top of the storehouse library: one for
 * valley-station cameras, one for all other cameras, and a lookup of a single camera by name. Both
 * list strategies call the same endpoint, save the whole list through configDao and stamp the same
 * cache key, then filter on valleyCamera before returning. A network load by either one therefore
 * refreshes the stored list and the cache age for both. getWebcam registers one of the two list
 * strategies in a multi session and picks the named camera out of its result.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.storehouse.MultiAdapter
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.LocalStorageResponse
import at.generalsolutions.baselibrary.storehouse.model.MultiResponse
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.session.MuliSession
import at.generalsolutions.baselibrary.storehouse.session.NetworkOrLocalStorageSession
import at.generalsolutions.baselibrary.storehouse.strategy.MultiStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.repository.api.SFLWebcamsApiService

import retrofit2.HttpException
import retrofit2.awaitResponse

class WebcamsRepository(
    private var api: SFLWebcamsApiService,
    private var configDao: ConfigurationDao,
    private var cacheInfoDao: CacheInfoDao
) {

    /**
     * Each list strategy's session is given its own Task: this one goes to getWebcams, the next
     * one to getValleyStationWebcams.
     */
    var webcamsLiveData: Task<ArrayList<SFLWebcam>> = Task()
    var valleyStationWebcamsLiveData: Task<ArrayList<SFLWebcam>> = Task()

    fun getWebcams(networkMode: NetworkMode = NetworkMode.Normal()): NetworkOrLocalStorageStrategy<ArrayList<SFLWebcam>> {

        // getValleyStationWebcams uses this same key, so both lists share one cache age read by
        // localCacheAge.
        val key = ConfigurationDao.CacheInfoKey.SFL_WEBCAMS
        val storehouse = Storehouse.instance

        return NetworkOrLocalStorageSession(storehouse.context, webcamsLiveData, AutoLogInfo(), storehouse.shOverseer)
            .assembling(object : StrategyHandler.NetworkOrLocalStorage<ArrayList<SFLWebcam>>{
                override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<ArrayList<SFLWebcam>> {
                    val response = api.getWebcams().awaitResponse()

                    // A successful status with a null body also goes to the error branch.
                    if(response.isSuccessful && response.body() != null){
                        val webcams = response.body()!!
                        cacheInfoDao.saveCacheInfo(key)
                        // the full list is stored, only the non-valley cameras are handed out
                        configDao.saveWebcams(webcams)

                        // If the endpoint returns five cameras and two have valleyCamera set, all
                        // five are saved but only the other three are returned.
                        return NetworkResponse(ArrayList(webcams.filter { !it.valleyCamera }), LoadingStatus.SUCCESS)
                    } else {
                        // HttpException wraps the raw response, including the case of a success
                        // status with an empty body.
                        return Response.Factory.errorByNetwork(R.string.loadOfUpdateDataErrorInfo, StorehouseError.LoadFromNetworkFailed(HttpException(response)))
                    }
                }

                override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<ArrayList<SFLWebcam>> {
                    // Reads the full stored list and applies the same filter as the network
                    // branch, so both sources yield the same subset.
                    return LocalStorageResponse(ArrayList(configDao.loadWebcams().filter { !it.valleyCamera }), status = LoadingStatus.SUCCESS)
                }
            })
            .localCacheAge { cacheInfoDao.getCacheDate(key) }
            .setMaxCacheAgeInMs(1000L*60*60)
            .setNetworkMode(networkMode)
            .build()
    }

    /**
     * Works like getWebcams but keeps only entries with valleyCamera set, while writing the same
     * stored list and cache key.
     */
    fun getValleyStationWebcams(networkMode: NetworkMode = NetworkMode.Normal()): NetworkOrLocalStorageStrategy<ArrayList<SFLWebcam>> {

        val key = ConfigurationDao.CacheInfoKey.SFL_WEBCAMS
        val storehouse = Storehouse.instance

        return NetworkOrLocalStorageSession(storehouse.context, valleyStationWebcamsLiveData, AutoLogInfo(), storehouse.shOverseer)
            .assembling(object : StrategyHandler.NetworkOrLocalStorage<ArrayList<SFLWebcam>>{
                override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<ArrayList<SFLWebcam>> {
                    val response = api.getWebcams().awaitResponse()

                    if(response.isSuccessful && response.body() != null){
                        val webcams = response.body()!!
                        cacheInfoDao.saveCacheInfo(key)
                        // the full list is stored, only the valley cameras are handed out
                        configDao.saveWebcams(webcams)

                        return NetworkResponse(ArrayList(webcams.filter { it.valleyCamera }), LoadingStatus.SUCCESS)
                    } else {
                        return Response.Factory.errorByNetwork(R.string.loadOfUpdateDataErrorInfo, StorehouseError.LoadFromNetworkFailed(HttpException(response)))
                    }
                }

                override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<ArrayList<SFLWebcam>> {
                    return LocalStorageResponse(ArrayList(configDao.loadWebcams().filter { it.valleyCamera }), status = LoadingStatus.SUCCESS)
                }
            })
            .localCacheAge { cacheInfoDao.getCacheDate(key) }
            .setMaxCacheAgeInMs(1000L*60*60)
            .setNetworkMode(networkMode)
            .build()
    }

    /**
     * valleyCamera chooses which list strategy is registered, so a name is only found within that
     * subset of cameras.
     */
    fun getWebcam(name: String, networkMode: NetworkMode = NetworkMode.Normal(), valleyCamera: Boolean = false): MultiStrategy<SFLWebcam> {
        val storehouse = Storehouse.instance
        // No Task is passed here, unlike the two list sessions.
        return MuliSession<SFLWebcam>(storehouse.context, null, AutoLogInfo(), storehouse.shOverseer)
            .assembling(object : StrategyHandler.Multi{
                override suspend fun finishHandler(adapter: MultiAdapter): MultiResponse<SFLWebcam> {
                    // the first registered response that carries a list holds the webcams
                    val response = adapter.getResponseList().values.firstOrNull { it.data is ArrayList<*> } as Response<ArrayList<SFLWebcam>>?
                        ?: throw IllegalArgumentException()

                    // Both sides are upper-cased, so "cam1" matches "CAM1". A null list or no
                    // match leaves webcam null.
                    val webcam = response.data?.firstOrNull{ it.name.toUpperCase() == name.toUpperCase()}
                    // Fails if the list load failed or no camera matched, even when the other
                    // condition holds.
                    return if (response.isSuccess && webcam != null){
                        MultiResponse(webcam, status = LoadingStatus.SUCCESS)
                    }else{
                        Response.Factory.errorByMulti()
                    }
                }
            })
            .register(if (valleyCamera) getValleyStationWebcams(networkMode) else getWebcams(networkMode))
            .build()
    }
}
