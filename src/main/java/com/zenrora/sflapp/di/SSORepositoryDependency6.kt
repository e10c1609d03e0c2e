package com.zenrora.sflapp.di

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.TypeReference

/**
 * Captures CacheInfoDao as a runtime type through the TypeReference subclass.
 */
class SSORepositoryDependency6 : TypeReference<CacheInfoDao>()
