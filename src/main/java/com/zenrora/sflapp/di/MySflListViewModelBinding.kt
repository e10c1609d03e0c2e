package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListViewModel

/**
 * Invoked as a function; it holds no state, so one object serves every activity.
 */
internal object MySflListViewModelBinding : (Kodein, Activity) -> MySflListViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): MySflListViewModel {
        // Throws ClassCastException for any activity that is not a FragmentActivity.
        val fragmentActivity = activity as FragmentActivity
        val kodeinAwareBase = kodein as KodeinAwareBase
        return MySflListViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(MySflListViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(MySflListViewModelSSORepositoryRef())
        )
    }
}
