package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.home.HomeViewModel

internal object HomeViewModelBinding : (Kodein, Activity) -> HomeViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): HomeViewModel {
        // Requires a FragmentActivity; other activities throw.
        // Arguments are positional: activity, Application, SSORepository, then
        // ContentFeedRepository, matching create's parameter order.
        return HomeViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(HomeViewModelApplicationRef()),
                    kodein.kodein.Instance(HomeViewModelSSORepositoryRef()),
                    kodein.kodein.Instance(HomeViewModelContentFeedRepositoryRef())
        )
    }
}
