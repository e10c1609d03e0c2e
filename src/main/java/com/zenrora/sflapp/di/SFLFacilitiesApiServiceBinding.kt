/*
 * Kodein provider creating SFLFacilitiesApiService whose base URL is read from string resources of
 * the untagged Application binding.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SFLFacilitiesApiService

internal object SFLFacilitiesApiServiceBinding : (NoArgBindingKodein) -> SFLFacilitiesApiService {

    override fun invoke(binding: NoArgBindingKodein): SFLFacilitiesApiService {
        // Changing the base URL means editing the sfl_facilities_baseUrl resource, not this code.
        return SFLFacilitiesApiService.Factory.create(
            binding.kodein.Instance(SFLFacilitiesApiServiceApplicationRef(), null).getString(
                R.string.sfl_facilities_baseUrl
            )
        )
    }
}
