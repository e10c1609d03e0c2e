package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Captures Application. The lookup depends on the captured type, not on this class's name.
 */
class WebcamsBindingApplicationRef : TypeReference<Application>()
