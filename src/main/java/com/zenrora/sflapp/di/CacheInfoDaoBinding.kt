package com.zenrora.sflapp.di

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

/**
 * Builds CacheInfoDao from the SFLDatabaseHelper binding and the GENERAL Gson; resolution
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
