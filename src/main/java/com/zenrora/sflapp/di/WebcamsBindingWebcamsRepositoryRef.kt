/*
 * Type token for WebcamsRepository; as a concrete subclass it keeps the generic argument for
 * Kodein lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

class WebcamsBindingWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
