/*
 * Maps the "orange" and "red" alert priorities that Gson reads onto constants, each resolving to
 * its own color resource.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName
import com.zenrora.sflapp.R

/**
 * enum defining the priority of an alert
 */
enum class AlertPriority {
    @SerializedName("orange")
    ORANGE,

    @SerializedName("red")
    RED;

    val colorId: Int
        get() = when (this) {
            ORANGE -> R.color.sflOrangeAlert
            RED -> R.color.sflRotAlert
        }
}
