/*
 * Constructs an SSORepository from six container lookups plus four strings read from the
 * Application's resources, so an Application binding must exist before this provider runs.
 */
package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.SSORepository

/**
 * The first argument and the four getString calls name Application explicitly. A call receiver
 * gives instance() no expected type to infer from, and the first argument's explicit type ties
 * that lookup to the Application binding.
 */
val SSORepositoryBinding: NoArgBindingKodein.() -> SSORepository = {
    SSORepository(
        instance<Application>(),
        instance(),
        instance(),
        instance(),
        instance(),
        instance(),
        instance<Application>().getString(R.string.elements_sso_clientId),
        instance<Application>().getString(R.string.elements_sso_passwordResetLink),
        instance<Application>().getString(R.string.elements_sso_activationLink),
        instance<Application>().getString(R.string.mce_appKey)
    )
}
