/*
 * Type token for WebcamsRepository that LiveWebcamsViewModelBinding hands to Kodein to resolve the
 * repository without a tag.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

class LiveWebcamsViewModelWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
