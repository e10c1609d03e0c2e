/*
 * Builds a LiveViewModel for a given Activity by passing it, with the Application and
 * AppConfigRepository resolved from Kodein, to LiveViewModel.create.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.AppConfigRepository
import com.zenrora.sflapp.viewcontroller.live.LiveViewModel

internal object LiveViewModelBinding : Function2<Kodein, Activity, LiveViewModel> {
            /**
             * The Activity must be a FragmentActivity, or this cast throws.
             */
            override fun invoke(bindin: Kodein, _activity: Activity) = LiveViewModel.create(_activity as FragmentActivity,
                bindin.instance<Application>(),
                bindin.instance<AppConfigRepository>())
        }
