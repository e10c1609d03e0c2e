/*
 * Builds the webcams API service, with a base URL that getConfigPath chooses from a normal and a
 * test string resource.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SFLWebcamsApiService

object SFLWebcamsApiServiceProvider : (NoArgBindingKodein) -> SFLWebcamsApiService {
    /**
     * Needs an untagged Application binding in Kodein; the false argument is passed to
     * getConfigPath as is.
     */
    override fun invoke(kodein: NoArgBindingKodein): SFLWebcamsApiService =
        SFLWebcamsApiService.create(
            getConfigPath(
                kodein.kodein
                    .Instance(WebcamsApplicationRef(), null),
                R.string.sfl_webcams_baseUrl,
                R.string.sfl_webcams_baseUrl_test,
                false
            )
        )
}
