package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Captures Application as a runtime type for the untagged Application lookup.
 */
class MainViewModelApplicationRef : TypeReference<Application>()
