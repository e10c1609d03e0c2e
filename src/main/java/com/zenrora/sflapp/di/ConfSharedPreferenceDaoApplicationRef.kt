package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

/**
 * Resolves the Application binding, because lookup uses the captured type, not this class name.
 */
class ConfSharedPreferenceDaoApplicationRef : TypeReference<Application>()
