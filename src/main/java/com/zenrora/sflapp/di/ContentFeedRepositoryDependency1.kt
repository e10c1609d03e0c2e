package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.SFLContentFeedApiService

/**
 * Captures SFLContentFeedApiService as a runtime type through the TypeReference subclass.
 */
class ContentFeedRepositoryDependency1 : TypeReference<SFLContentFeedApiService>()
