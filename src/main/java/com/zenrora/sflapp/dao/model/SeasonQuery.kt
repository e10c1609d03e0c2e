/*
 * Turns a season string into a query value, or AUTO when the string is null or not recognised.
 */
package com.zenrora.sflapp.dao.model

enum class SeasonQuery(val value: String) {
    WINTER("winter"),
    SOMMER("sommer"),
    AUTO("auto");

    companion object {
        /**
         * The match is exact and case-sensitive, so "sommer" gives SOMMER but "Winter" gives AUTO.
         */
        fun from(type: String?): SeasonQuery =
            values().associate { it.value to it }[type] ?: AUTO
    }
}
