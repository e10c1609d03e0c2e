/*
 * Type token for CacheInfoDao, carried by the generic superclass of this empty TypeReference
 * subclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.TypeReference

class AppConfigRepositoryDependency3 : TypeReference<CacheInfoDao>()
