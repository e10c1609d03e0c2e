package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Captures Application so the base-URL string resource can be read from it.
 */
class SFLFacilitiesApiServiceApplicationRef: TypeReference<Application>()
