/*
 * Kodein provider that builds ConfSharedPreferenceDao from the app's default SharedPreferences and
 * a GENERAL Gson; it needs an untagged Application binding.
 */
package com.zenrora.sflapp.di

import android.preference.PreferenceManager
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

internal object ConfSharedPreferenceDaoBinding : (NoArgBindingKodein) -> ConfSharedPreferenceDao {

    override fun invoke(binding: NoArgBindingKodein): ConfSharedPreferenceDao {
        // Default preferences come from the resolved Application, so resolution fails unless an
        // Application binding exists.
        val preferences = PreferenceManager.getDefaultSharedPreferences(
            binding.kodein.Instance(
                ConfSharedPreferenceDaoApplicationRef(), null
            )
        )
        val gson = GsonFactory.create(GsonModel.GENERAL)
        return ConfSharedPreferenceDao(preferences, gson)
    }
}
