/*
 * Assembles a WeatherRepository from the weather API service and two DAOs, each resolved from
 * Kodein through its own type token.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.repository.WeatherRepository

object WeatherRepositoryProvider : (NoArgBindingKodein) -> WeatherRepository {
    /**
     * The arguments follow the constructor order: API service, then ConfigurationDao, then
     * CacheInfoDao; each needs an untagged binding.
     */
    override fun invoke(kodein: NoArgBindingKodein): WeatherRepository =
        WeatherRepository(
            kodein.kodein
                .Instance(WeatherApiServiceRef(), null),
            kodein.kodein
                .Instance(ConfigurationDaoRef(), null),
            kodein.kodein
                .Instance(CacheInfoDaoRef(), null)
        )
}
