package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayViewModel

internal object MyHolidayViewModelBinding : (Kodein, Activity) -> MyHolidayViewModel {
    override operator fun invoke(kodein: Kodein, activity: Activity): MyHolidayViewModel {
        val fragmentActivity = activity as FragmentActivity
        // The cast fails with ClassCastException unless the container is a KodeinAwareBase.
        val kodeinAwareBase = kodein as KodeinAwareBase
        // Application and SSORepository are looked up in the container on every call.
        return MyHolidayViewModel.create(
            fragmentActivity,
                    kodeinAwareBase.kodein.Instance(MyHolidayViewModelApplicationRef()) as Application,
                    kodeinAwareBase.kodein.Instance(MyHolidayViewModelSSORepositoryRef())
        )
    }
}
