/*
 * Type token for Application, letting ConfSharedPreferenceDaoBinding resolve the untagged
 * Application binding through Kodein's Instance lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

class ConfSharedPreferenceDaoApplicationRef : TypeReference<Application>()
