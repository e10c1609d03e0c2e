package com.zenrora.sflapp.di

import android.app.Application
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeToken
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.repository.api.SFLWebcamsApiService

/**
 * Kodein provider for the webcams service, built on the URL that getConfigPath returns.
 */
object SFLWebcamsApiServiceProvider : (NoArgBindingKodein) -> SFLWebcamsApiService {
    /**
     * Both the regular and the _test URL resources are passed. getConfigPath chooses between them,
     * with false as its last argument.
     */
    override fun invoke(kodein: NoArgBindingKodein): SFLWebcamsApiService =
        SFLWebcamsApiService.create(
            getConfigPath(
                (kodein as KodeinAwareBase).kodein
                    .Instance(WebcamsApplicationRef() as TypeToken<Application>, null) as Application,
                R.string.sfl_webcams_baseUrl,
                R.string.sfl_webcams_baseUrl_test,
                false
            )
        )
}
