package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.AppConfigRepository

/**
 * The concrete subclass keeps AppConfigRepository as the runtime lookup key.
 */
class ServiceObjectModuleFactory29Type2 : TypeReference<AppConfigRepository>()
