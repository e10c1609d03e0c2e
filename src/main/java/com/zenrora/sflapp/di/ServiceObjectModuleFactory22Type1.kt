package com.zenrora.sflapp.di

import android.app.Application

import com.github.salomonbrys.kodein.TypeReference

/**
 * Subclassing keeps the Application type argument at runtime for Kodein lookup.
 */
class ServiceObjectModuleFactory22Type1 : TypeReference<Application>()
