/*
 * Type token for ConfigurationDao, resolved untagged by WeatherRepositoryProvider as the
 * repository's second constructor argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.dao.ConfigurationDao

class ConfigurationDaoRef : TypeReference<ConfigurationDao>()
