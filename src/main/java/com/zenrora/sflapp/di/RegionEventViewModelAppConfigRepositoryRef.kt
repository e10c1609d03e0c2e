/*
 * Type key for AppConfigRepository; Kodein resolves by this exact type when
 * RegionEventViewModelBinding builds its view model and passes the result last.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.AppConfigRepository

class RegionEventViewModelAppConfigRepositoryRef : TypeReference<AppConfigRepository>()
