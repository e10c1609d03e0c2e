package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.SFLFacilitiesApiService

/**
 * Subclassing TypeReference keeps SFLFacilitiesApiService readable at runtime despite generic type
 * erasure.
 */
class FacilitiesRepositoryDependency1 : TypeReference<SFLFacilitiesApiService>()
