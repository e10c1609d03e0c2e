/*
 * Type token for SSOElementsApiService: the type argument is fixed in the superclass so it
 * survives erasure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.SSOElementsApiService

class SSORepositoryDependency2 : TypeReference<SSOElementsApiService>()
