/*
 * SSORepository type key whose generic argument survives at runtime; MySflListViewModelBinding
 * uses it for its third create argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.SSORepository

class MySflListViewModelSSORepositoryRef : TypeReference<SSORepository>()
