/*
 * Builds a WebcamsRepository in a Kodein provider. Each of the three instance() calls resolves the
 * type of the matching constructor parameter.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.WebcamsRepository

val WebcamsRepositoryBinding: NoArgBindingKodein.() -> WebcamsRepository = {
    WebcamsRepository(
        instance(),
        instance(),
        instance()
    )
}
