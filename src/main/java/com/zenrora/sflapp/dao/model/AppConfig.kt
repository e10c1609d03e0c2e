/*
 * Holds the app's URLs for maps, events, shop and panorama, plus the current Season. The V2 maps
 * hold per-language URL variants and default to empty. Each Locale getter reduces one map to a
 * single string through LocaleUtil, passing the default language code, and returns null only when
 * the map itself is null.
 */
package com.zenrora.sflapp.dao.model

import com.zenrora.sflapp.dao.model.util.CommonConst
import com.zenrora.sflapp.dao.model.util.LocaleUtil

/**
 * Data class to describe how the app works.
 */
data class AppConfig(var sflConwiseMapsUrl: String,
                     var sflEventUrl: String,
                     var sflShopUrl: String,
                     var sflPanoramaUrl: String,
                     var season: Season,
                     var sflEventUrlV2: Map<String, String> = emptyMap(),
                     var sflShopUrlV2: Map<String, String> = emptyMap(),
                     var sflPanoramaUrlV2: Map<String, String> = emptyMap()) {
    val sflEventUrlV2Locale: String?
        get() {
            // The map's type is non-null, yet it can still be null at runtime if an instance is
            // filled without running the constructor.
            if (sflEventUrlV2 == null) {
                return null
            }
            return LocaleUtil.getLocaleString(sflEventUrlV2, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    val sflShopUrlV2Locale: String?
        get() {
            if (sflShopUrlV2 == null) {
                return null
            }
            return LocaleUtil.getLocaleString(sflShopUrlV2, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    val sflPanoramaUrlV2Locale: String?
        get() {
            if (sflPanoramaUrlV2 == null) {
                return null
            }
            return LocaleUtil.getLocaleString(sflPanoramaUrlV2, CommonConst.DEFAULT_LANGUAGE_CODE)
        }
}
