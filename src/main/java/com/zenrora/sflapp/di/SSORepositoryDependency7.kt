package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Application again: SSORepositoryBinding reads the client ID string from it.
 */
class SSORepositoryDependency7 : TypeReference<Application>()
