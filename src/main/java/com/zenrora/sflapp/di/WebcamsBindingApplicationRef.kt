/*
 * Type token for Application; a concrete subclass keeps the generic type available to Kodein at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

class WebcamsBindingApplicationRef : TypeReference<Application>()
