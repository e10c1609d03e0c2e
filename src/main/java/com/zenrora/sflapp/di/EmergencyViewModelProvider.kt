/*
 * Creates the EmergencyViewModel for an activity, taking the Application and the
 * AppConfigRepository from Kodein through their type tokens, both resolved without a tag.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.emergency.EmergencyViewModel

object EmergencyViewModelProvider : (Kodein, Activity) -> EmergencyViewModel {

    override fun invoke(
        kodein: Kodein,
        activity: Activity
    ): EmergencyViewModel =
        EmergencyViewModel.create(activity as FragmentActivity,
            kodein.kodein
                .Instance(EmergencyApplicationRef(), null),
            kodein.kodein
                .Instance(EmergencyAppConfigRepositoryRef(), null)
        )
}
