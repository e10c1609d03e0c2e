package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Application again: the binding reads the app key string from it.
 */
class SSORepositoryDependency10 : TypeReference<Application>()
