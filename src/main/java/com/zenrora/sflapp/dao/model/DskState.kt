/*
 * Lists four states, and Gson reads and writes each one under its SerializedName string.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName

enum class DskState {
    @SerializedName("pending") PENDING,
    @SerializedName("nonDSK") NON_DSK,
    @SerializedName("ja") JA,
    @SerializedName("nein") NEIN
}
