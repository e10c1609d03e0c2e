/*
 * Maps the link target strings "_blank" and "_self" to enum constants for Gson.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName

enum class LinkTargetType {
    @SerializedName("_blank") BLANK, @SerializedName("_self") SELF
}
