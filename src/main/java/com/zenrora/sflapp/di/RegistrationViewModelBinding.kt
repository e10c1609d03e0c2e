package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.quicktour.registration.RegistrationViewModel

internal object RegistrationViewModelBinding : (Kodein, Activity) -> RegistrationViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): RegistrationViewModel {
        val fragmentActivity = activity as FragmentActivity
        // Throws ClassCastException if the container is not a KodeinAwareBase, whose kodein the
        // lookups below need.
        val kodeinAwareBase = kodein as KodeinAwareBase
        // Arguments are positional, so their order must match create's parameters.
        return RegistrationViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(RegistrationViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(RegistrationViewModelSSORepositoryRef())
        )
    }
}
