/*
 * An image reference made of an id and a full path; @Parcelize generates its Parcelable code.
 */
package com.zenrora.sflapp.dao.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PimcoreImage(var pimcoreId: Long, var fullPath: String) : Parcelable
