/*
 * Loads the content feed layout through Storehouse sessions, either directly or after looking up
 * the current customer. getContentFeed builds a network-or-local-storage strategy. On a successful
 * network load it records a cache date and stores the feed under a per-season, per-customer key,
 * and its local path reads the feed back by that same key, with a one-hour maximum cache age.
 * getCustomContentFeed builds a multi-session that first awaits the customer data from the SSO
 * repository, then awaits getContentFeed with that customer's encoded id and converts the feed
 * result. Every session from getContentFeed is given the shared contentFeedLiveData task, while
 * the multi-session gets none.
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
import at.generalsolutions.baselibrary.storehouse.model.MultiResponseConverter
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.session.MuliSession
import at.generalsolutions.baselibrary.storehouse.session.NetworkOrLocalStorageSession
import at.generalsolutions.baselibrary.storehouse.strategy.MultiStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.repository.api.SFLContentFeedApiService

import retrofit2.HttpException
import retrofit2.awaitResponse

class ContentFeedRepository(
    private var api: SFLContentFeedApiService,
    private var configDao: ConfigurationDao,
    private var cacheInfoDao: CacheInfoDao,
    private var ssoRepository: SSORepository,
) {
    /**
     * Shared by every strategy getContentFeed builds, including the ones started from
     * getCustomContentFeed.
     */
    var contentFeedLiveData = Task<SFLContentFeedLayout>()

    internal fun getContentFeed(cmfcId: String? = null, networkMode: NetworkMode = NetworkMode.Normal()): NetworkOrLocalStorageStrategy<SFLContentFeedLayout> {
        // The key names the cmfcId and season state, so a cached feed is reused only for the
        // customer and season that requested it.
        val season = ConfSharedPreferenceDao.singleton().getSeasonState().value
        // A null cmfcId becomes empty, so the key ends in a bare hyphen and feeds without a
        // customer share one entry per season.
        val key = "${ConfigurationDao.CacheInfoKey.SFL_CONTENT_FEED}-$season-${cmfcId.orEmpty()}"

        val instance = Storehouse.instance
        return NetworkOrLocalStorageSession<SFLContentFeedLayout>(instance.context, contentFeedLiveData, AutoLogInfo(), instance.shOverseer)
            .assembling(object : StrategyHandler.NetworkOrLocalStorage<SFLContentFeedLayout> {
                override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<SFLContentFeedLayout> {

                    // The season sent to the API is the one baked into the key, so the stored feed
                    // matches the key it is saved under.
                    val call = api.getContentFeed(cmfcId, season).awaitResponse()

                    // On success the return inside also leaves the method, so the run block is
                    // reached only when the response failed or had no body.
                    call.takeIf {
                        it.isSuccessful && it.body() != null
                    }?.also {
                        val cf = it.body()!!
                        // The cache date is saved under the same key that localCacheAge reads,
                        // which lets the next request judge this feed's age.
                        cacheInfoDao.saveCacheInfo(
                            key
                        )
                        configDao.saveContentFeed(
                            cf, key
                        )
                        return NetworkResponse(
                            cf,
                            LoadingStatus.SUCCESS
                        )
                    }.run {
                        // The HttpException is built from the received response, so the error
                        // carries that response's status.
                        return Response.errorByNetwork(
                            R.string.loadOfUpdateDataErrorInfo,
                            StorehouseError.LoadFromNetworkFailed(
                                HttpException(call)
                            )
                        )
                    }
                }

                // Reads whatever feed is stored under the current key and always reports it as
                // SUCCESS with no error.
                override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<SFLContentFeedLayout> {
                    return LocalStorageResponse(
                        configDao.loadContentFeed(key),
                        null,
                        LoadingStatus.SUCCESS
                    )
                }
            })
            .localCacheAge {
                // The age is measured from the date written by the network path; 3600000 ms is 60
                // × 60 × 1000, one hour.
                cacheInfoDao.getCacheDate(key)
            }
            // one hour
            .setMaxCacheAgeInMs(3600000L)
            .setNetworkMode(networkMode)
            .build()
    }

    fun getCustomContentFeed(networkMode: NetworkMode = NetworkMode.Normal()): MultiStrategy<SFLContentFeedLayout> {

        val instance = Storehouse.instance
        return MuliSession<SFLContentFeedLayout>(
            instance.context,
            null,
            AutoLogInfo(),
            instance.shOverseer
        ).assembling(object : StrategyHandler.Multi {
            // The steps run in order because the customer's encoded id is needed for both the
            // request and the cache key. Without customer data the id is null and the shared feed
            // for that season is loaded.
            override suspend fun finishHandler(adapter: MultiAdapter): Response<*>? {

                // the feed is requested with the encoded id of the current customer, if any
                val ssoResponse = ssoRepository.getCustomerData(networkMode).async(adapter.scope).await()
                val cfLiveResponse = getContentFeed(
                    ssoResponse.data?.idEncoded,
                    networkMode
                ).async(adapter.scope).await()

                // Only the feed response is converted, so the outcome of the customer lookup shows
                // here only through the id it supplied.
                return MultiResponseConverter.convert(cfLiveResponse)
            }
        }).build()
    }
}
