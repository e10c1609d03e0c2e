/*
 * Lists the kinds of content feed items and ties each one, through @SerializedName, to the JSON
 * string that Gson reads and writes. The key property reads that same annotation back by
 * reflection, so each JSON name is written only once. localizedResId maps each kind to a display
 * string resource.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName
import com.zenrora.sflapp.R

enum class SFLContentFeedType {
    @SerializedName("news")
    NEWS,

    @SerializedName("event")
    EVENT,

    @SerializedName("tipOfDay")
    TIP_OF_DAY,

    @SerializedName("region")
    REGION,

    @SerializedName("fixedPlace")
    FIXED_PLACE,

    @SerializedName("webcam")
    WEBCAM,

    @SerializedName("weather")
    WEATHER,

    @SerializedName("skiAreaStatus")
    SKI_AREA_STATUS,

    @SerializedName("alert")
    ALERT,

    @SerializedName("unowned")
    UNOWNED;

    /**
     * Finds the field that has the constant's name and returns its annotation value, so WEBCAM
     * gives "webcam". If the annotation were missing, this would throw IllegalStateException.
     */
    val key: String get() {
        val field = declaringClass.getField(name)
        val annotationSerializedName = field.getAnnotation(SerializedName::class.java)
        val serializedName = annotationSerializedName?.value
        return serializedName ?: throw IllegalStateException("Not supported enum")
    }


    val localizedResId: Int get() = when (this) {
        NEWS -> R.string.news
        EVENT -> R.string.event
        TIP_OF_DAY -> R.string.tipOfDay
        REGION -> R.string.region
        FIXED_PLACE -> R.string.fixedPlace
        WEBCAM -> R.string.webcam
        WEATHER -> R.string.weather
        SKI_AREA_STATUS -> R.string.skiAreaStatus
        ALERT -> R.string.alert
        UNOWNED -> R.string.unowned
    }

}
