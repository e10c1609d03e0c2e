package com.zenrora.sflapp.di

import android.app.Application

import com.github.salomonbrys.kodein.TypeReference

/**
 * The anonymous-style subclass keeps Application visible to Kodein after type erasure.
 */
class ServiceObjectModuleFactory23Type1 : TypeReference<Application>()
