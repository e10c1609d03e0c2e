package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.SSOElementsApiService

/**
 * Captures SSOElementsApiService as a runtime type through the TypeReference subclass.
 */
class SSORepositoryDependency2 : TypeReference<SSOElementsApiService>()
