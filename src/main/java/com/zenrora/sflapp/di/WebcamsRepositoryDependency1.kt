package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.SFLWebcamsApiService

/**
 * Captures SFLWebcamsApiService as a runtime type through the TypeReference subclass.
 */
class WebcamsRepositoryDependency1 : TypeReference<SFLWebcamsApiService>()
