package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

/**
 * Captures WebcamsRepository. Any ref with this type resolves to the same binding.
 */
class LiveWebcamsViewModelWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
