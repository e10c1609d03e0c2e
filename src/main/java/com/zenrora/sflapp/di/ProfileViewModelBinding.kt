/*
 * Kodein factory producing ProfileViewModel for an Activity from the untagged Application and
 * SSORepository bindings.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.ProfileViewModel

internal object ProfileViewModelBinding : (Kodein, Activity) -> ProfileViewModel {
    override fun invoke(binding: Kodein, value: Activity): ProfileViewModel {
        // Arguments evaluate left to right, so a non-FragmentActivity fails the cast before Kodein
        // is queried.
        return ProfileViewModel.create(
            value as FragmentActivity,
            binding.kodein.Instance(ProfileViewModelApplicationRef(), null),
            binding.kodein.Instance(ProfileViewModelSSORepositoryRef(), null)
        )
    }
}
