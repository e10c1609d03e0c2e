package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.dao.util.SFLDatabaseHelper

/**
 * Captures SFLDatabaseHelper as a runtime type through the TypeReference subclass.
 */
class SFLDatabaseHelperDependency : TypeReference<SFLDatabaseHelper>()
