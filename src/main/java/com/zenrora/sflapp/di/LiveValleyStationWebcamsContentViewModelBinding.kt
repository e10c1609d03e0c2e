/*
 * Builds the webcams content view model from a Kodein container and an activity, resolving the
 * Application and WebcamsRepository through their type keys.
 */
package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsContentViewModel

internal object LiveValleyStationWebcamsContentViewModelBinding : (Kodein, Activity) -> LiveValleyStationWebcamsContentViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): LiveValleyStationWebcamsContentViewModel {
        // A plain Activity makes the cast throw ClassCastException; both lookups run again on
        // every invoke, so a missing binding fails at call time, not when the object loads.
        return LiveValleyStationWebcamsContentViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(LiveValleyStationWebcamsContentViewModelApplicationRef()),
                    kodein.kodein.Instance(LiveValleyStationWebcamsContentViewModelWebcamsRepositoryRef())
        )
    }
}
