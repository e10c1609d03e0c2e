package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

/**
 * Captures WebcamsRepository so the untagged binding of that type can be matched.
 */
class WebcamsBindingWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
