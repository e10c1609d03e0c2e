/*
 * Type token for Application, used by ProfileViewModelBinding to resolve the untagged Application
 * binding in Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.TypeReference

class ProfileViewModelApplicationRef : TypeReference<Application>()
