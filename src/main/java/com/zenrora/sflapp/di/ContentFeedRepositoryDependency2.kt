package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.dao.ConfigurationDao

/**
 * Captures ConfigurationDao as a runtime type through the TypeReference subclass.
 */
class ContentFeedRepositoryDependency2 : TypeReference<ConfigurationDao>()
