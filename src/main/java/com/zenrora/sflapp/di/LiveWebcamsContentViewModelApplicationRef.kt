package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Captures Application at runtime. The binding found is shared with every Application ref.
 */
class LiveWebcamsContentViewModelApplicationRef : TypeReference<Application>()
