/*
 * Kodein factory that turns an Activity argument into a LiveWebcamsContentViewModel, injecting the
 * untagged Application and WebcamsRepository bindings.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentViewModel

internal object LiveWebcamsContentViewModelBinding : (Kodein, Activity) -> LiveWebcamsContentViewModel {

    override fun invoke(binding: Kodein, value: Activity): LiveWebcamsContentViewModel {
        // The unchecked cast throws ClassCastException when the supplied Activity is not a
        // FragmentActivity.
        return LiveWebcamsContentViewModel.create(
            value as FragmentActivity,
            binding.kodein.Instance(LiveWebcamsContentViewModelApplicationRef(), null),
            binding.kodein.Instance(LiveWebcamsContentViewModelWebcamsRepositoryRef(), null)
        )
    }
}
