/*
 * Lists attachment difficulties with their Gson names, such as "skiroute", and maps each one to
 * the string resource for its label.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName
import com.zenrora.sflapp.R

/**
 * Enum describing the difficulty stated of an attachment, for example a track.
 */
enum class AttachmentDifficultyState {
    @SerializedName("easy")
    EASY,

    @SerializedName("medium")
    MEDIUM,

    @SerializedName("heavy")
    HEAVY,

    @SerializedName("skiroute")
    SKI_ROUTE,

    @SerializedName("notDefined")
    NOT_DEFINED;

    var localeDescriptionResId: Int
        get() = when (this) {
            EASY -> R.string.easy
            MEDIUM -> R.string.medium
            HEAVY -> R.string.heavy
            SKI_ROUTE -> R.string.skiroute
            NOT_DEFINED -> R.string.notDefined
        }
        /**
         * The private setter throws away its value, so the id always comes from the constant.
         */
        private set(value) {}
}
