/*
 * Application type key whose subclassing keeps the generic argument at runtime;
 * LoginViewModelBinding resolves its Application through it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import android.app.Application

import com.github.salomonbrys.kodein.TypeReference

class LoginViewModelApplicationRef : TypeReference<Application>()
