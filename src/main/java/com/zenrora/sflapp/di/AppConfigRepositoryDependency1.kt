package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.AppConfigApiService

/**
 * Captures AppConfigApiService as a runtime type through the TypeReference subclass.
 */
class AppConfigRepositoryDependency1 : TypeReference<AppConfigApiService>()
