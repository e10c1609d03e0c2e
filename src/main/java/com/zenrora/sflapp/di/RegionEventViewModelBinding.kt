package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.region.event.RegionEventViewModel

internal object RegionEventViewModelBinding : (Kodein, Activity) -> RegionEventViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): RegionEventViewModel {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        val fragmentActivity = activity as FragmentActivity
        val kodeinAwareBase = kodein as KodeinAwareBase
        // Both lookups resolve by type reference, so each needs a binding for exactly that type.
        return RegionEventViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(RegionEventViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(RegionEventViewModelAppConfigRepositoryRef())
        )
    }
}
