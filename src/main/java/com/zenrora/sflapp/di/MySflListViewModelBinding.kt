/*
 * Builds MySflListViewModel for an activity, fetching the Application and SSORepository from the
 * Kodein container by type key on each call.
 */
package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListViewModel

internal object MySflListViewModelBinding : (Kodein, Activity) -> MySflListViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): MySflListViewModel {
        // The cast throws unless the activity is a FragmentActivity; arguments reach create in the
        // order activity, Application, SSORepository.
        return MySflListViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(MySflListViewModelApplicationRef()),
                    kodein.kodein.Instance(MySflListViewModelSSORepositoryRef())
        )
    }
}
