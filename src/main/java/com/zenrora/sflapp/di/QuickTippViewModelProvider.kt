/*
 * Creates the QuickTippViewModel for an activity, taking the Application and the
 * AppConfigRepository from Kodein through their type tokens, both resolved without a tag.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.mysfl.QuickTippViewModel

object QuickTippViewModelProvider : (Kodein, Activity) -> QuickTippViewModel {

    override fun invoke(
        kodein: Kodein,
        activity: Activity
    ): QuickTippViewModel =
        QuickTippViewModel.create(activity as FragmentActivity,
            kodein.kodein
                .Instance(QuickTippApplicationRef(), null),
            kodein.kodein
                .Instance(QuickTippAppConfigRepositoryRef(), null)
        )
}
