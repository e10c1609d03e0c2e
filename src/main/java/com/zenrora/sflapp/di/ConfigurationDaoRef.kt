package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.dao.ConfigurationDao

/**
 * Concrete subclass so Kodein can read ConfigurationDao from the generic superclass despite
 * erasure.
 */
class ConfigurationDaoRef : TypeReference<ConfigurationDao>()
