/*
 * Maps the lowercase JSON strings "winter" and "sommer" onto the two constants.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName

enum class Season {
    @SerializedName("winter")
    WINTER,
    @SerializedName("sommer")
    SOMMER
}
