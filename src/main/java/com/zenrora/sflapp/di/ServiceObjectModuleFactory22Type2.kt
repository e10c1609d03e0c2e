package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

/**
 * The subclass lets Kodein see WebcamsRepository despite generic type erasure.
 */
class ServiceObjectModuleFactory22Type2 : TypeReference<WebcamsRepository>()
