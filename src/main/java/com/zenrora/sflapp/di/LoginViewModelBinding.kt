package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginViewModel

internal object LoginViewModelBinding : (Kodein, Activity) -> LoginViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): LoginViewModel {
        // Any activity that is not a FragmentActivity throws ClassCastException.
        val fragmentActivity = activity as FragmentActivity
        val kodeinAwareBase = kodein as KodeinAwareBase
        // Lookups run on each invoke, so a missing binding fails here rather than when the object
        // loads.
        return LoginViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(LoginViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(LoginViewModelSSORepositoryRef())
        )
    }
}
