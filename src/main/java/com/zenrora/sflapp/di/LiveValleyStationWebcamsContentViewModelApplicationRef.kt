/*
 * Subclassing TypeReference records Application as a runtime-readable type argument, which
 * LiveValleyStationWebcamsContentViewModelBinding uses for its second create argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import android.app.Application

import com.github.salomonbrys.kodein.TypeReference

class LiveValleyStationWebcamsContentViewModelApplicationRef : TypeReference<Application>()
