/*
 * Builds the SSO auth API service from a base URL string resource and the
 * AuthorizationInterceptor, both obtained through Kodein.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SSOElementsAuthApiService

object SSOElementsAuthApiServiceProvider : (NoArgBindingKodein) -> SSOElementsAuthApiService {

    /**
     * Both the Application and the AuthorizationInterceptor must have untagged bindings, or
     * resolution fails before create is called.
     */
    override fun invoke(kodein: NoArgBindingKodein): SSOElementsAuthApiService =
        SSOElementsAuthApiService.create(
            kodein.kodein
                .Instance(SSOApplicationRef(), null)
                .getString(R.string.elements_sso_baseUrl),
            kodein.kodein
                .Instance(AuthorizationInterceptorRef(), null)
        )
}
