/*
 * Builds a LivePanoramaViewModel for a given Activity by passing it, with the Application and
 * AppConfigRepository resolved from Kodein, to LivePanoramaViewModel.create.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.AppConfigRepository
import com.zenrora.sflapp.viewcontroller.live.panorama.LivePanoramaViewModel

internal object LivePanoramaViewModelBinding : Function2<Kodein, Activity, LivePanoramaViewModel> {
            /**
             * The Activity must be a FragmentActivity; any other subclass throws
             * ClassCastException here.
             */
            override fun invoke(bindin: Kodein, _activity: Activity) = LivePanoramaViewModel.create(_activity as FragmentActivity,
                bindin.instance<Application>(),
                bindin.instance<AppConfigRepository>())
        }
