/*
 * Builds the content-feed API service, with a base URL that getConfigPath chooses from a normal
 * and a test string resource.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SFLContentFeedApiService

object SFLContentFeedApiServiceProvider : (NoArgBindingKodein) -> SFLContentFeedApiService {
    /**
     * Needs an untagged Application binding in Kodein; the false argument is passed to
     * getConfigPath as is.
     */
    override fun invoke(kodein: NoArgBindingKodein): SFLContentFeedApiService =
        SFLContentFeedApiService.create(
            getConfigPath(
                kodein.kodein
                    .Instance(ContentFeedApplicationRef(), null),
                R.string.sfl_contentFeed_baseUrl,
                R.string.sfl_contentFeed_baseUrl_test,
                false
            )
        )
}
