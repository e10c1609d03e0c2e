package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.AppConfigRepository

/**
 * Concrete subclass so Kodein can read AppConfigRepository from the generic superclass despite
 * erasure.
 */
class QuickTippAppConfigRepositoryRef : TypeReference<AppConfigRepository>()
