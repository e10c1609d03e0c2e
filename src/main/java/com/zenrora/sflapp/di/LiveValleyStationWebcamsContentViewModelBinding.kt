package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsContentViewModel

/**
 * Builds the view model for one activity. The object holds no state, so one instance can serve
 * every call.
 */
internal object LiveValleyStationWebcamsContentViewModelBinding : (Kodein, Activity) -> LiveValleyStationWebcamsContentViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): LiveValleyStationWebcamsContentViewModel {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        val fragmentActivity = activity as FragmentActivity
        val kodeinAwareBase = kodein as KodeinAwareBase
        return LiveValleyStationWebcamsContentViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(LiveValleyStationWebcamsContentViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(LiveValleyStationWebcamsContentViewModelWebcamsRepositoryRef())
        )
    }
}
