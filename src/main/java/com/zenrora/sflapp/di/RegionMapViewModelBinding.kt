package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.region.map.RegionMapViewModel

internal object RegionMapViewModelBinding : (Kodein, Activity) -> RegionMapViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): RegionMapViewModel {
        val fragmentActivity = activity as FragmentActivity
        // Throws ClassCastException if the container is not a KodeinAwareBase.
        val kodeinAwareBase = kodein as KodeinAwareBase
        // Arguments go in create's parameter order: activity, Application, then
        // AppConfigRepository.
        return RegionMapViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(RegionMapViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(RegionMapViewModelAppConfigRepositoryRef())
        )
    }
}
