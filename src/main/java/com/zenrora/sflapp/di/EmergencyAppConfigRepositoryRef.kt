/*
 * Type token for AppConfigRepository, resolved untagged by EmergencyViewModelProvider and handed
 * to EmergencyViewModel.create.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.AppConfigRepository

class EmergencyAppConfigRepositoryRef : TypeReference<AppConfigRepository>()
