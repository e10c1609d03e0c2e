/*
 * Type token for SSORepository that ProfileViewModelBinding passes to Kodein to fetch the untagged
 * repository binding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.SSORepository

class ProfileViewModelSSORepositoryRef : TypeReference<SSORepository>()
