package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.home.HomeViewModel

internal object HomeViewModelBinding : (Kodein, Activity) -> HomeViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): HomeViewModel {
        // Requires a FragmentActivity; other activities throw.
        val fragmentActivity = activity as FragmentActivity
        // Throws ClassCastException when the container is not a KodeinAwareBase.
        val kodeinAwareBase = kodein as KodeinAwareBase
        // Arguments are positional: activity, Application, SSORepository, then
        // ContentFeedRepository, matching create's parameter order.
        return HomeViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(HomeViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(HomeViewModelSSORepositoryRef()),
                    kodeinAwareBase.kodein.Instance(HomeViewModelContentFeedRepositoryRef())
        )
    }
}
