/*
 * Lists gender values whose Gson names match their value strings, and fromOrdinal turns a position
 * back into a value.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName

enum class GenderType(var value: String) {

    @SerializedName("notDefined") NOT_DEFINED("notDefined"),
    @SerializedName("male") MALE("male"),
    @SerializedName("female") FERMALE("female"),
    @SerializedName("other") OTHER("other");

    companion object {
        fun fromOrdinal(ordinal: Int): GenderType {
            // Negative or out-of-range positions fall back to NOT_DEFINED, so 1 gives MALE and 7
            // gives NOT_DEFINED.
            return GenderType.values().getOrNull(ordinal) ?: NOT_DEFINED
        }
    }
}
