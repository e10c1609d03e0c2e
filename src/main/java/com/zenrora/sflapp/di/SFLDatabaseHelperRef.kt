/*
 * Type token for SFLDatabaseHelper; ConfigurationDaoBinding resolves the database helper through
 * it with a null tag.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.dao.util.SFLDatabaseHelper

class SFLDatabaseHelperRef : TypeReference<SFLDatabaseHelper>()
