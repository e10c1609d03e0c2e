/*
 * Caches app data objects locally as JSON strings and reads them back as typed objects. Each save
 * method serializes its argument with the injected Gson and passes the text to the base class's
 * saveConfiguration. Each load method reads the text back through getConfiguration, throws
 * DaoEmptyException when nothing is stored and deserializes with a type token. A save and its load
 * must use the same key and type, and a load called before any matching save throws instead of
 * returning a default.
 */
package com.zenrora.sflapp.dao

import at.generalsolutions.baselibrary.dao.BaseConfigurationDao
import at.generalsolutions.baselibrary.dao.DaoEmptyException
import com.github.salomonbrys.kotson.typeToken
import com.google.gson.Gson
import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SFLFacilityLibrary
import com.zenrora.sflapp.dao.model.SFLQuickTippConfig
import com.zenrora.sflapp.dao.model.SFLWeatherCollection
import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.dao.model.SSOAuthInfo
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.util.SFLDatabaseHelper
import java.util.ArrayList

/**
 * Each kind of cached object is stored as one JSON string under a fixed key from CacheInfoKey
 * (the content feed under a key per customer and season), using the base class's
 * saveConfiguration and getConfiguration.
 */
open class ConfigurationDao(database: SFLDatabaseHelper, gson: Gson) : BaseConfigurationDao (database, gson) {

    /***************************************************
     * Cache Info Keys
     ***************************************************/

    class CacheInfoKey {
        /**
         * These strings are the storage keys themselves, so changing any value makes entries
         * already saved under the old string unreachable by the load methods.
         */
        companion object {
            val APP_CONFIG = "app-config"
            val SFL_WEATHER = "sfl-wather"
            val SFL_WEBCAMS = "sfl-webcams"
            val SFL_CONTENT_FEED = "sfl-content-feed"
            val SFL_FACILITY_LIBRARY = "sfl-facility-library"
            val SSO_CUSTOMER = "sso-customer"
            val SSO_AUTH_INFO = "sso-auth-info"
            val QUICK_TIPP_CONFIG = "quick-tipp-config"
        }
    }

    /***************************************************
     * Webcams
     ***************************************************/

    fun saveWebcams(infoObject: ArrayList<SFLWebcam>) {
        // saveConfiguration's result is passed straight back as this method's Unit result; a
        // second save under the same key is the value later loads see.
        return saveConfiguration(CacheInfoKey.SFL_WEBCAMS, gson.toJson(infoObject))
    }

    fun loadWebcams(): ArrayList<SFLWebcam> {
        // A null from getConfiguration means no entry exists for the key, and this is turned into
        // DaoEmptyException so callers never receive an empty list in its place.
        val json = getConfiguration(CacheInfoKey.SFL_WEBCAMS) ?: throw DaoEmptyException("Empty Dao")

        // The type token keeps the generic element type, so Gson builds SFLWebcam elements instead
        // of the generic maps it produces for an untyped list.
        val type = typeToken<ArrayList<SFLWebcam>>()
        // Text that does not parse as JSON makes Gson throw rather than return null.
        return gson.fromJson(json, type )
    }

    /***************************************************
     * Weather
     ***************************************************/

    fun saveWeather(infoObject: SFLWeatherCollection) {
        return saveConfiguration(CacheInfoKey.SFL_WEATHER, gson.toJson(infoObject))
    }

    /**
     * Follows the same read, empty check and parse steps as loadWebcams, for a single object.
     */
    fun loadWeather(): SFLWeatherCollection {
        val json = getConfiguration(CacheInfoKey.SFL_WEATHER) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<SFLWeatherCollection>()
        return gson.fromJson(json, type )
    }

    /***************************************************
     * Facilities
     ***************************************************/

    fun saveFacilities(infoObject: SFLFacilityLibrary) {
        return saveConfiguration(CacheInfoKey.SFL_FACILITY_LIBRARY, gson.toJson(infoObject))
    }

    fun loadFacilities(): SFLFacilityLibrary {
        val json = getConfiguration(CacheInfoKey.SFL_FACILITY_LIBRARY) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<SFLFacilityLibrary>()
        return gson.fromJson(json, type )
    }

    /***************************************************
     * SSO Customer
     ***************************************************/

    fun saveCustomer(infoObject: SSOCustomer) {
        return saveConfiguration(CacheInfoKey.SSO_CUSTOMER, gson.toJson(infoObject))
    }

    fun loadCustomer(): SSOCustomer {
        val json = getConfiguration(CacheInfoKey.SSO_CUSTOMER) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<SSOCustomer>()
        return gson.fromJson(json, type )
    }

    /***************************************************
     * Content Feed
     ***************************************************/

    fun saveContentFeed(infoObject: SFLContentFeedLayout, key: String) {
        // The key comes from the caller, not CacheInfoKey, so a caller passing one of those
        // constants, for example "app-config", would overwrite that other cached object.
        return saveConfiguration(key, gson.toJson(infoObject))
    }

    /**
     * Must be called with the same key string used in saveContentFeed, or it throws
     * DaoEmptyException.
     */
    fun loadContentFeed(key: String): SFLContentFeedLayout {
        val json = getConfiguration(key) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<SFLContentFeedLayout>()
        return gson.fromJson(json, type )
    }

    /***************************************************
     * App Config
     ***************************************************/

    fun saveAppConfig(infoObject: AppConfig) {
        return saveConfiguration(CacheInfoKey.APP_CONFIG, gson.toJson(infoObject))
    }

    fun loadAppConfig(): AppConfig {
        val json = getConfiguration(CacheInfoKey.APP_CONFIG) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<AppConfig>()
        return gson.fromJson(json, type )
    }

    /***************************************************
     * QuickTipp Config
     ***************************************************/

    fun saveQuickTippConfig(infoObject: ArrayList<SFLQuickTippConfig>) {
        return saveConfiguration(CacheInfoKey.QUICK_TIPP_CONFIG, gson.toJson(infoObject))
    }

    /**
     * Returns the list in stored order, because JSON arrays keep their element order through the
     * round trip.
     */
    fun loadQuickTippConfig(): ArrayList<SFLQuickTippConfig> {
        val json = getConfiguration(CacheInfoKey.QUICK_TIPP_CONFIG) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<ArrayList<SFLQuickTippConfig>>()
        return gson.fromJson(json, type )
    }

    /***************************************************
     * SSO Auth Info
     ***************************************************/

    fun saveAuthInfo(infoObject: SSOAuthInfo) {
        return saveConfiguration(CacheInfoKey.SSO_AUTH_INFO, gson.toJson(infoObject))
    }

    /**
     * The auth info is held as JSON text like every other entry here, with nothing added on save
     * or load beyond the Gson conversion.
     */
    fun loadAuthInfo(): SSOAuthInfo {
        val json = getConfiguration(CacheInfoKey.SSO_AUTH_INFO) ?: throw DaoEmptyException("Empty Dao")

        val type = typeToken<SSOAuthInfo>()
        return gson.fromJson(json, type )
    }
}
