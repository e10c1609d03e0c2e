/*
 * Describes one webcam with its media sources and optional weather readings, passable between
 * Android components as a Parcelable.
 */
package com.zenrora.sflapp.dao.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SFLWebcam(
    var name: String = "",
    var info: String? = null,
    var image: String? = null,
    var video: String? = null,
    var stream: String? = null,
    var streamMobile: String? = null,
    var temp: Double? = null,
    var air: Double? = null,
    var wind: Double? = null,
    var windDirection: WindDirection = WindDirection.NOT_DEFINED,
    var valleyCamera: Boolean = false) : Parcelable
