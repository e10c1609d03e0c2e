/*
 * Builds a FacilitiesRepository in a Kodein provider. Each of the three instance() calls infers
 * its type from the constructor parameter in the same position.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.FacilitiesRepository

val FacilitiesRepositoryBinding: NoArgBindingKodein.() -> FacilitiesRepository = {
    FacilitiesRepository(
        instance(),
        instance(),
        instance()
    )
}
