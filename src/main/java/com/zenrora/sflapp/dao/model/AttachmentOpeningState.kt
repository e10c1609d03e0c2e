/*
 * Lists attachment opening states with their Gson names and maps each one to a label string
 * resource and a status color resource.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName
import com.zenrora.sflapp.R

/**
 * enum describing the opening state of an attachment
 */
enum class AttachmentOpeningState {
    @SerializedName("open")
    OPEN,

    @SerializedName("close")
    CLOSE,

    @SerializedName("inPreparation")
    IN_PREPARATION,

    @SerializedName("notDefined")
    NOT_DEFINED;

    var localeDescriptionResId: Int
        get() = when (this) {
            OPEN -> R.string.inOperation
            CLOSE -> R.string.closed
            IN_PREPARATION -> R.string.inPreparation
            NOT_DEFINED -> R.string.notDefined
        }
        /**
         * The setter is private and does nothing, so the label id is fixed per constant.
         */
        private set(value) {}

    var colorId: Int
        get() = when (this) {
            // An undefined state shows the same green as an open one.
            OPEN, NOT_DEFINED -> R.color.sflGruen
            CLOSE -> R.color.sflRot
            IN_PREPARATION -> R.color.sflGelb
        }
        private set(value) {}
}
