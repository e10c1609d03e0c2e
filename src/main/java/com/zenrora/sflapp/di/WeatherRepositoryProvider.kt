package com.zenrora.sflapp.di

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeToken
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.repository.WeatherRepository
import com.zenrora.sflapp.repository.api.SFLWeatherApiService

/**
 * Kodein provider that wires WeatherRepository from three separately bound dependencies.
 */
object WeatherRepositoryProvider : (NoArgBindingKodein) -> WeatherRepository {
    /**
     * The order must match the constructor: weather API service, then ConfigurationDao, then
     * CacheInfoDao. Each one is resolved untagged.
     */
    override fun invoke(kodein: NoArgBindingKodein): WeatherRepository =
        WeatherRepository(
            (kodein as KodeinAwareBase).kodein
                .Instance(WeatherApiServiceRef() as TypeToken<SFLWeatherApiService>, null),
            (kodein as KodeinAwareBase).kodein
                .Instance(ConfigurationDaoRef() as TypeToken<ConfigurationDao>, null),
            (kodein as KodeinAwareBase).kodein
                .Instance(CacheInfoDaoRef() as TypeToken<CacheInfoDao>, null)
        )
}
