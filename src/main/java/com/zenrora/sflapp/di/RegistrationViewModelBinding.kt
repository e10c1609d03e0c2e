/*
 * Builds a RegistrationViewModel for an activity. The activity is cast to FragmentActivity, and
 * the Application and SSORepository are resolved from Kodein through the matching TypeReference
 * subclasses.
 */
package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.quicktour.registration.RegistrationViewModel

internal object RegistrationViewModelBinding : (Kodein, Activity) -> RegistrationViewModel {
    /**
     * The cast throws ClassCastException unless the activity is a FragmentActivity, and both
     * container lookups run again on every call.
     */
    override operator fun invoke(kodein: Kodein, activity: Activity): RegistrationViewModel {
        // Arguments are positional, so their order must match create's parameters.
        return RegistrationViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(RegistrationViewModelApplicationRef()),
                    kodein.kodein.Instance(RegistrationViewModelSSORepositoryRef())
        )
    }
}
