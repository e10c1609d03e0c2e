@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein 4 keeps TypeReference internal
package com.zenrora.sflapp.di

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

/**
 * Builds CacheInfoDao from the ManagedSQLiteOpenHelper binding and the GENERAL Gson; resolution
 * fails if that helper has no untagged binding.
 */
internal object CacheInfoDaoBinding : (NoArgBindingKodein) -> CacheInfoDao {

    override fun invoke(binding: NoArgBindingKodein): CacheInfoDao {
        return CacheInfoDao(
            binding.kodein.Instance(SFLDatabaseHelperDependency(), null),
            GsonFactory.create(GsonModel.GENERAL)
        )
    }
}
