/*
 * Type token for Application that EmergencyViewModelProvider resolves and passes to
 * EmergencyViewModel.create.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

class EmergencyApplicationRef : TypeReference<Application>()
