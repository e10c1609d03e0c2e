/*
 * Holds one day's weather as Gson parses it, with dateTimestamp read through DateTimestampAdapter,
 * and turns the language-keyed maps into display strings. Each locale getter passes its map and
 * CommonConst.DEFAULT_LANGUAGE_CODE to LocaleUtil.getLocaleString on every read, so reassigning a
 * map changes the next result.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.JsonAdapter
import com.zenrora.sflapp.dao.model.util.CommonConst
import com.zenrora.sflapp.dao.model.util.LocaleUtil

/**
 * Weather data for a single day, with localized texts keyed by language code.
 */
data class SFLWeather(
    @JsonAdapter(DateTimestampAdapter::class)
    var dateTimestamp: Long,
    var date: String,
    var tempMax: Double,
    var tempMin: Double,
    var sunshineHours: Double,
    var belowZeroBorder: Double,
    var rainfallRiskAm: Double,
    var rainfallRiskPm: Double,
    var fullIcon: String,
    var fullIconMorning: String? = null,
    var fullIconMidday: String? = null,
    var fullIconEvening: String? = null,
    var avalancheWarningLight: String? = null,
    var avalancheWarningValue: String? = null,
    var avalancheWarningValueName: Map<String, String> = emptyMap(),
    var avalancheWarningStatus: Map<String, String> = emptyMap(),
    var avalancheWarningIcon: String? = null,
    var description: Map<String, String> = emptyMap()
) {
    /**
     * The map is declared non-null, but Gson can build the object without calling the constructor
     * and leave it null when the JSON lacks the key; this check returns null instead.
     */
    val localeDescription: String?
        get() = if (description == null) {
            null
        } else
            LocaleUtil.getLocaleString(description, CommonConst.DEFAULT_LANGUAGE_CODE)

    /**
     * Uses the same null guard as localeDescription, for the avalanche status texts.
     */
    val localeAvalancheWarningStatus: String?
        get() = if (avalancheWarningStatus == null) {
            null
        } else
            LocaleUtil.getLocaleString(
                avalancheWarningStatus,
                CommonConst.DEFAULT_LANGUAGE_CODE
            )

    /**
     * Uses the same pattern for the avalanche warning value's name.
     */
    val localeAvalancheWarningValueName: String?
        get() = if (avalancheWarningValueName == null) {
            null
        } else
            LocaleUtil.getLocaleString(
                avalancheWarningValueName,
                CommonConst.DEFAULT_LANGUAGE_CODE
            )
}
