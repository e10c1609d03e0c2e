/*
 * Type key for WebcamsRepository; the webcams content binding resolves it from Kodein and passes
 * the result last to create.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.WebcamsRepository

class LiveValleyStationWebcamsContentViewModelWebcamsRepositoryRef : TypeReference<WebcamsRepository>()
