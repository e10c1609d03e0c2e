/*
 * Builds a LiveSkiAreaViewModel for a given Activity by passing it, with the Application and
 * FacilitiesRepository resolved from Kodein, to LiveSkiAreaViewModel.create.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.FacilitiesRepository
import com.zenrora.sflapp.viewcontroller.live.skiArea.LiveSkiAreaViewModel

internal object LiveSkiAreaViewModelBinding : Function2<Kodein, Activity, LiveSkiAreaViewModel> {
            /**
             * Only a FragmentActivity works here; any other Activity throws ClassCastException
             * before either dependency is resolved.
             */
            override fun invoke(bindin: Kodein, _activity: Activity) = LiveSkiAreaViewModel.create(_activity as FragmentActivity,
                bindin.instance<Application>(),
                bindin.instance<FacilitiesRepository>())
        }
