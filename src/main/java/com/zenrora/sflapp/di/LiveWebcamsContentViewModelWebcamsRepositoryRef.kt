/*
 * Type token for WebcamsRepository; being a concrete subclass keeps the generic argument readable
 * at runtime for Kodein lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

class LiveWebcamsContentViewModelWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
