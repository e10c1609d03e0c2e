/*
 * Builds a LiveValleyStationWebcamsViewModel for a given Activity. It resolves the Application,
 * WebcamsRepository and SSORepository from Kodein by type and passes them to the create factory in
 * that order, after the Activity.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.SSORepository
import com.zenrora.sflapp.repository.WebcamsRepository
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsViewModel

internal object LiveValleyStationWebcamsViewModelBinding : Function2<Kodein, Activity, LiveValleyStationWebcamsViewModel> {
            /**
             * If the Activity is not a FragmentActivity, this line throws ClassCastException
             * before Kodein is queried.
             */
            override fun invoke(bindin: Kodein, _activity: Activity) = LiveValleyStationWebcamsViewModel.create(_activity as FragmentActivity,
                bindin.instance<Application>(),
                bindin.instance<WebcamsRepository>(),
                bindin.instance<SSORepository>())
        }
