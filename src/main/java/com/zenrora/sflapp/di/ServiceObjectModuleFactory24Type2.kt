package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.SSORepository

/**
 * The concrete subclass keeps SSORepository as the runtime lookup key.
 */
class ServiceObjectModuleFactory24Type2 : TypeReference<SSORepository>()
