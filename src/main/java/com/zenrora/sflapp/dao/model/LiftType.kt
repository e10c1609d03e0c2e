/*
 * Lists the lift kinds, read from the lowercase strings given in the Gson annotations, and maps
 * each kind to a drawable icon.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName
import com.zenrora.sflapp.R

enum class LiftType {
    /**
     * Each constant is read from its annotated key; for example, "chair8" becomes CHAIR_8.
     */
    @SerializedName("tube") TUBE, @SerializedName("gondola") GONDOLA, @SerializedName("chair8") CHAIR_8, @SerializedName("chair6") CHAIR_6, @SerializedName("chair4") CHAIR_4, @SerializedName("t_bar") T_BAR, @SerializedName("magic_carpet") MAGIC_CARPET, @SerializedName("notDefined") NOT_DEFINED;

    /**
     * The when covers every constant, so this never returns null. MAGIC_CARPET and NOT_DEFINED
     * share one icon.
     */
    fun getImageResId(): Int? {
        return when (this) {
            TUBE -> R.drawable.ic_bahnhof
            GONDOLA -> R.drawable.ic_sommerbahn
            CHAIR_8 -> R.drawable.ic_sessellift_8er
            CHAIR_6 -> R.drawable.ic_sessellift_6er
            CHAIR_4 -> R.drawable.ic_sessellift_4er
            T_BAR -> R.drawable.ic_tellerlift
            MAGIC_CARPET, NOT_DEFINED -> R.drawable.ic_sessellift_1er
        }
    }
}
