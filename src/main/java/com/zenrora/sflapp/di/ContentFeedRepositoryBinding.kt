/*
 * Creates a ContentFeedRepository from four container lookups. Each lookup gets its type from its
 * constructor slot, and a missing binding makes resolution fail.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.ContentFeedRepository

val ContentFeedRepositoryBinding: NoArgBindingKodein.() -> ContentFeedRepository = {
    ContentFeedRepository(
        instance(),
        instance(),
        instance(),
        instance()
    )
}
