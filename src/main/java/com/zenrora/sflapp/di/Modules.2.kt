package com.zenrora.sflapp.di

import android.app.Application
import at.generalsolutions.baselibrary.service.FileService
import com.github.salomonbrys.kodein.*
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.util.SFLDatabaseHelper
import com.zenrora.sflapp.repository.api.AuthorizationInterceptor
import com.zenrora.sflapp.repository.api.SSOElementsApiService

/**
 * Each binding is a lazy singleton, built once on first request; the container must also bind the
 * Application.
 */
val utilsModule = Kodein.Module {

    bind<SFLDatabaseHelper>() with singleton { SFLDatabaseHelper.getInstance(instance() as Application) }

    // Fails at first use unless ConfigurationDao and SSOElementsApiService are bound too.
    bind<AuthorizationInterceptor>() with singleton {
        AuthorizationInterceptor(
                instance<ConfigurationDao>(),
                instance<SSOElementsApiService>(),
                (instance() as Application).getString(R.string.elements_sso_clientId)
        )
    }

    bind<FileService>() with singleton { FileService(instance() as Application) }
}
