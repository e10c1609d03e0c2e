/*
 * Kodein provider creating ConfigurationDao from the untagged SFLDatabaseHelper binding and a
 * GsonFactory GENERAL Gson.
 */
package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

internal object ConfigurationDaoBinding : (NoArgBindingKodein) -> ConfigurationDao {
    /**
     * Looks up the SFLDatabaseHelper binding, the same one CacheInfoDaoBinding requests.
     */
    override fun invoke(binding: NoArgBindingKodein): ConfigurationDao {
        // Tag null selects the untagged binding; SFLDatabaseHelperRef supplies the type token
        // Kodein matches against.
        return ConfigurationDao(
            binding.kodein.Instance(SFLDatabaseHelperRef(), null),
            GsonFactory.create(GsonModel.GENERAL)
        )
    }
}
