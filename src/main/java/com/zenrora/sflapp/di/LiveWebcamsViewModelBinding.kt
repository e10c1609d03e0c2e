/*
 * Kodein factory building LiveWebcamsViewModel for a given Activity from the untagged Application
 * and WebcamsRepository bindings.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsViewModel

internal object LiveWebcamsViewModelBinding : (Kodein, Activity) -> LiveWebcamsViewModel {

    override fun invoke(binding: Kodein, value: Activity): LiveWebcamsViewModel {
        // Casting to FragmentActivity fails with ClassCastException for a plain Activity, so
        // callers must pass a FragmentActivity.
        return LiveWebcamsViewModel.create(
            value as FragmentActivity,
            binding.kodein.Instance(LiveWebcamsViewModelApplicationRef(), null),
            binding.kodein.Instance(LiveWebcamsViewModelWebcamsRepositoryRef(), null)
        )
    }
}
