package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.region.event.RegionEventViewModel

internal object RegionEventViewModelBinding : (Kodein, Activity) -> RegionEventViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): RegionEventViewModel {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        // Both lookups resolve by type reference, so each needs a binding for exactly that type.
        return RegionEventViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(RegionEventViewModelApplicationRef()),
                    kodein.kodein.Instance(RegionEventViewModelAppConfigRepositoryRef())
        )
    }
}
