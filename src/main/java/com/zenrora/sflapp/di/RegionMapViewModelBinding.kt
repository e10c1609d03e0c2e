/*
 * Builds a RegionMapViewModel from an activity. The activity is cast to FragmentActivity, and the
 * Application and AppConfigRepository come from the Kodein container, keyed by this package's
 * TypeReference subclasses.
 */
package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.region.map.RegionMapViewModel

/**
 * The object holds no state, so this single instance serves every call.
 */
internal object RegionMapViewModelBinding : (Kodein, Activity) -> RegionMapViewModel {
    /**
     * Throws ClassCastException when the activity is not a FragmentActivity.
     */
    override operator fun invoke(kodein: Kodein, activity: Activity): RegionMapViewModel {
        // Arguments go in create's parameter order: activity, Application, then
        // AppConfigRepository.
        return RegionMapViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(RegionMapViewModelApplicationRef()),
                    kodein.kodein.Instance(RegionMapViewModelAppConfigRepositoryRef())
        )
    }
}
