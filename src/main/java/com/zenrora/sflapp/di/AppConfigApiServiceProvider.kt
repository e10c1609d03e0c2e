/*
 * Builds the app-config API service from a base URL that getConfigPath picks from a normal and a
 * test string resource, with the Application resolved from Kodein.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.AppConfigApiService

object AppConfigApiServiceProvider : (NoArgBindingKodein) -> AppConfigApiService {

    /**
     * Needs an untagged Application binding in Kodein; the false argument is passed to
     * getConfigPath as is.
     */
    override fun invoke(kodein: NoArgBindingKodein): AppConfigApiService =
        AppConfigApiService.create(
            getConfigPath(
                kodein.kodein
                    .Instance(AppConfigApplicationRef(), null),
                R.string.slf_appConfigUrl,
                R.string.slf_appConfigUrl_test,
                false
            )
        )
}
