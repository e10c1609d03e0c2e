package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

/**
 * Keeps WebcamsRepository readable at runtime, since plain generics are erased on the JVM.
 */
class LiveWebcamsContentViewModelWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
