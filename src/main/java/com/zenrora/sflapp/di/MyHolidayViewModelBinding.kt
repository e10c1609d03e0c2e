/*
 * Builds a MyHolidayViewModel for an activity. The activity is cast to FragmentActivity, and the
 * Application and SSORepository are resolved from the Kodein container through this package's
 * TypeReference subclasses; all three are then passed to create.
 */
package com.zenrora.sflapp.di

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayViewModel

internal object MyHolidayViewModelBinding : (Kodein, Activity) -> MyHolidayViewModel {
    /**
     * The cast throws ClassCastException for any activity that is not a FragmentActivity.
     */
    override operator fun invoke(kodein: Kodein, activity: Activity): MyHolidayViewModel {
        // Application and SSORepository are looked up in the container on every call.
        return MyHolidayViewModel.create(
            activity as FragmentActivity,
                    kodein.kodein.Instance(MyHolidayViewModelApplicationRef()),
                    kodein.kodein.Instance(MyHolidayViewModelSSORepositoryRef())
        )
    }
}
