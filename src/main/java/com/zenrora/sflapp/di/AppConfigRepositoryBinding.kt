/*
 * Builds an AppConfigRepository inside a Kodein provider. Each of the three instance() calls takes
 * its type from the matching constructor parameter, so every such type needs a binding or
 * resolution fails.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.AppConfigRepository

val AppConfigRepositoryBinding: NoArgBindingKodein.() -> AppConfigRepository = {
    AppConfigRepository(
        instance(),
        instance(),
        instance()
    )
}
