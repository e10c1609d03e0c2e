/*
 * Type token that lets Kodein resolve the untagged AuthorizationInterceptor, which
 * SSOElementsAuthApiServiceProvider passes into the SSO service.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.TypeReference
import com.zenrora.sflapp.repository.api.AuthorizationInterceptor

class AuthorizationInterceptorRef : TypeReference<AuthorizationInterceptor>()
