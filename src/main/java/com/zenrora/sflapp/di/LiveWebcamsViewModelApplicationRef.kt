package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Keeps the Application type argument at runtime for the untagged binding lookup.
 */
class LiveWebcamsViewModelApplicationRef : TypeReference<Application>()
