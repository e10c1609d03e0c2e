package com.zenrora.sflapp.di

import android.app.Application

import com.github.salomonbrys.kodein.TypeReference

/**
 * The subclass lets Kodein see Application despite generic type erasure.
 */
class ServiceObjectModuleFactory29Type1 : TypeReference<Application>()
