package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginViewModel

internal object LoginViewModelBinding : (Kodein, Activity) -> LoginViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): LoginViewModel {
        // Any activity that is not a FragmentActivity throws ClassCastException.
        // Lookups run on each invoke, so a missing binding fails here rather than when the object
        // loads.
        return LoginViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(LoginViewModelApplicationRef()),
                    kodein.kodein.Instance(LoginViewModelSSORepositoryRef())
        )
    }
}
