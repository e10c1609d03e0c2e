/*
 * Builds the WCA API service from a single string resource read through the Kodein-resolved
 * Application, without getConfigPath, so no test URL is involved.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SFLWcaApiService

object SFLWcaApiServiceProvider : (NoArgBindingKodein) -> SFLWcaApiService {
    /**
     * Fails if Kodein has no untagged Application binding.
     */
    override fun invoke(kodein: NoArgBindingKodein): SFLWcaApiService =
        SFLWcaApiService.create(
            kodein.kodein
                .Instance(SFLWcaApplicationRef(), null)
                .getString(R.string.sfl_wce_baseUrl)
        )
}
