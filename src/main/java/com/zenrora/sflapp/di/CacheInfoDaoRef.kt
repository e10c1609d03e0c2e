/*
 * Type token for CacheInfoDao, resolved untagged by WeatherRepositoryProvider as the repository's
 * third constructor argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.TypeReference

class CacheInfoDaoRef : TypeReference<CacheInfoDao>()
