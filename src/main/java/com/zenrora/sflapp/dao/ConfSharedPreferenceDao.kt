/*
 * Stores the app's settings and flags in the default Android SharedPreferences, with each property
 * reading its key with a fixed default and writing back through an asynchronous apply(). The
 * companion holds one shared instance: initialize must run first, and until it does, singleton()
 * throws IllegalStateException. Favourite cams are changed by copying the stored set, editing the
 * copy and writing it back. The SSO entry is a millisecond timestamp set thirty days ahead of the
 * moment updateExpirationDateForSSO is called.
 */
package com.zenrora.sflapp.dao

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import at.generalsolutions.baselibrary.dao.BaseSharedPreferencesDao

import com.google.gson.Gson
import com.zenrora.sflapp.dao.model.SeasonQuery
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.LinkedHashSet

class ConfSharedPreferenceDao(pref: SharedPreferences, gson: Gson)
    : BaseSharedPreferencesDao(pref, gson) {

    var isFirstTime: Boolean
        get() = pref.getBoolean(PrefKey.IS_FIRST_TIME, true)
        set(value) {
            pref.edit().putBoolean(PrefKey.IS_FIRST_TIME, value).apply()
        }

    var hasSSOexpired:  Boolean = false
        get() {
            val expirationDateString = pref.getLong(PrefKey.SSO_EXPIRATION_DATE, -1)
            // -1 is the default returned when the key is absent, so with no stored date the getter
            // yields false.
            return if (expirationDateString == -1L) {
                false
            } else {
                val expirationDate: Date = Date(expirationDateString)
                return expirationDate.after(GregorianCalendar().time)
            }
        }
        private set

    fun getSeasonState(): SeasonQuery {
        val season = pref.getString(PrefKey.DEVELOPER_SEASON, "auto")
        // "auto" is used only when the key is missing; a null from getString or from
        // SeasonQuery.from both fall back to SeasonQuery.AUTO.
        return season?.let { SeasonQuery.from(season)?: SeasonQuery.AUTO} ?: SeasonQuery.AUTO
    }

    fun setSeasonState(value: SeasonQuery) {
        pref.edit().putString(PrefKey.DEVELOPER_SEASON, value.value).apply()
    }

    var useTestServer: Boolean
        get() = pref.getBoolean(PrefKey.USE_TEST_SERVER, false)
        set(value) {
            pref.edit().putBoolean(PrefKey.USE_TEST_SERVER, value).apply()
        }

    var isDeveloperModeActive: Boolean
        get() = pref.getBoolean(PrefKey.IS_DEVELOPER_MODE_ACTIVE, false)
        set(value) {
            pref.edit().putBoolean(PrefKey.IS_DEVELOPER_MODE_ACTIVE, value).apply()
        }
    var isPushnotificationActive: Boolean
        get() = pref.getBoolean(PrefKey.IS_PUSHNOTIFICATION_ACTIVATED, true)
        set(value) {
            pref.edit().putBoolean(PrefKey.IS_PUSHNOTIFICATION_ACTIVATED, value).apply()
        }

    var isPiaInstructionUnderstood: Boolean
        get() = pref.getBoolean(PrefKey.IS_PIA_INSTRUCTION_UNDERSTOOD, false)
        set(value) {
            pref.edit().putBoolean(PrefKey.IS_PIA_INSTRUCTION_UNDERSTOOD, value).apply()
        }

    var favouriteCams: Set<String>
        get() = pref.getStringSet(PrefKey.FAVOURITE_CAMS, emptySet()) ?: LinkedHashSet()
        set(value) {
            pref.edit().putStringSet(PrefKey.FAVOURITE_CAMS, value).apply()
        }

    /**
     * Uses the same key and default as isPushnotificationActive, so both properties read and write
     * one stored value.
     */
    var isPushnotificationActivated: Boolean
        set(value) {
            pref.edit().putBoolean(PrefKey.IS_PUSHNOTIFICATION_ACTIVATED, value).apply()
        }
        get() = pref.getBoolean(PrefKey.IS_PUSHNOTIFICATION_ACTIVATED, true)

    fun insertFavouriteCams(newElement: String) {
        // SharedPreferences does not allow changing the set it returns, so a copy is edited and
        // written back as a new set; adding a name that is already present leaves the stored set
        // unchanged.
        val updatedCams = favouriteCams.toMutableSet()
        updatedCams.add(newElement)
        favouriteCams = updatedCams
    }

    fun removeFavouriteCams(element: String) {
        val updatedCams = favouriteCams.toMutableSet()
        // Removing a name that is not in the set writes back the same contents.
        updatedCams.remove(element)
        favouriteCams = updatedCams
    }

    fun updateExpirationDateForSSO() {
        val SSOExpirationDate = GregorianCalendar()
        // DAY_OF_YEAR carries over into the next month or year, so a call late in December stores
        // a time in the following January.
        SSOExpirationDate.add(Calendar.DAY_OF_YEAR, 30)
        pref.edit().putLong(PrefKey.SSO_EXPIRATION_DATE, SSOExpirationDate.time.time).apply()
    }

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unread.
     */
    class PrefKey {
        companion object {
            val SSO_EXPIRATION_DATE = "ssoExpirationDate"
            val IS_FIRST_TIME = "isFirstTime"
            val FAVOURITE_CAMS = "favouriteCams"
            val IS_PUSHNOTIFICATION_ACTIVATED = "isPushnotificationActivated"
            val IS_PIA_INSTRUCTION_UNDERSTOOD = "isPiaInstructionUnderstood"
            var USE_TEST_SERVER = "useTestServer"
            var IS_DEVELOPER_MODE_ACTIVE = "isDeveloperModeActive"
            var DEVELOPER_SEASON = "seasonSelect"
        }
    }


    companion object {
        /**
         * Null until initialize runs; each later initialize replaces the instance with a new one.
         */
        var singleton: ConfSharedPreferenceDao? = null

        @Throws(IllegalStateException::class)
        fun singleton(): ConfSharedPreferenceDao {
            if (singleton == null) {
                throw IllegalStateException("Must Initialize Fabric before using singleton()")
            }
            return singleton!!
        }

        fun initialize(context: Context?) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val gson = GsonFactory.create(GsonModel.GENERAL)
            singleton = ConfSharedPreferenceDao(preferences, gson)
        }
    }
}
