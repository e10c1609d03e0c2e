/*
 * Lists eight compass directions plus NOT_DEFINED, each tied by Gson to a lowercase JSON string,
 * and turns each into a localized label through Android string resources.
 */
package com.zenrora.sflapp.dao.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.zenrora.sflapp.R

enum class WindDirection {
    /**
     * Gson reads and writes these annotation values instead of the constant names, so the JSON
     * value "northeast" becomes NORTH_EAST.
     */
    @SerializedName("north") NORTH,
    @SerializedName("northeast") NORTH_EAST,
    @SerializedName("east") EAST,
    @SerializedName("southeast") SOUTH_EAST,
    @SerializedName("south") SOUTH,
    @SerializedName("southwest") SOUTH_WEST,
    @SerializedName("west") WEST,
    @SerializedName("northwest") NORTH_WEST,
    @SerializedName("notDefined") NOT_DEFINED;

    /**
     * The when has a branch for each of the nine constants, so a new constant without a branch
     * fails to compile.
     */
    fun localDescription(context: Context): String = when (this) {
        NORTH -> context.getString(R.string.north)
        NORTH_EAST -> context.getString(R.string.northeast)
        EAST -> context.getString(R.string.east)
        SOUTH_EAST -> context.getString(R.string.southeast)
        SOUTH -> context.getString(R.string.south)
        SOUTH_WEST -> context.getString(R.string.southwest)
        WEST -> context.getString(R.string.west)
        NORTH_WEST -> context.getString(R.string.northwest)
        NOT_DEFINED -> context.getString(R.string.notDefined)
    }
}
