/*
 * Kodein factory that builds MainViewModel for an Activity, injecting the untagged Application and
 * SSORepository bindings.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.MainViewModel

internal object MainViewModelBinding : (Kodein, Activity) -> MainViewModel {
    override fun invoke(binding: Kodein, value: Activity): MainViewModel {
        // A non-FragmentActivity argument makes this cast throw ClassCastException before any
        // lookup runs.
        return MainViewModel.create(
            value as FragmentActivity,
            binding.kodein.Instance(MainViewModelApplicationRef(), null),
            binding.kodein.Instance(MainViewModelSSORepositoryRef(), null)
        )
    }
}
