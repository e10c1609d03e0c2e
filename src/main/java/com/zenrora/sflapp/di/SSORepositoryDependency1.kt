package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Captures Application, the type SSORepositoryBinding requests first, as a runtime type.
 */
class SSORepositoryDependency1 : TypeReference<Application>()
