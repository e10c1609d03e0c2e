/*
 * Creates the SSOElementsApiService from a base URL read from the string resource
 * elements_sso_baseUrl, using the Application from Kodein to read that resource.
 */
package com.zenrora.sflapp.di

import android.app.Application

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SSOElementsApiService

internal object SSOElementsApiServiceBinding : Function1<NoArgBindingKodein, SSOElementsApiService> {
            override fun invoke(bindin: NoArgBindingKodein) = SSOElementsApiService.create(bindin.instance<Application>().getString(R.string.elements_sso_baseUrl))
        }
