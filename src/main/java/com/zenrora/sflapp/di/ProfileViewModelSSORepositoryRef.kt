package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.SSORepository

/**
 * Captures SSORepository. Lookup keys on this type and the tag, not the class name.
 */
class ProfileViewModelSSORepositoryRef : TypeReference<SSORepository>()
