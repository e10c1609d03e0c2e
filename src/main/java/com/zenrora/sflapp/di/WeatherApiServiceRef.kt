package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.SFLWeatherApiService

/**
 * Concrete subclass so Kodein can read SFLWeatherApiService from the generic superclass despite
 * erasure.
 */
class WeatherApiServiceRef : TypeReference<SFLWeatherApiService>()
