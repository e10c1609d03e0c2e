/*
 * Holds the customer profile fields, consent flags and an optional profile image as one data class
 * for Gson. Every property is nullable and defaults to null, so a caller can set only the fields
 * it needs.
 */
package com.zenrora.sflapp.dao.model

import android.graphics.drawable.BitmapDrawable

import com.google.gson.annotations.JsonAdapter

/**
 * The profile image is written and read through its own JSON adapter rather than Gson's default
 * handling.
 */
data class SSOCustomerUpdateRequest(
    var gender: String? = null,
    var firstname: String? = null,
    var lastname: String? = null,
    var street: String? = null,
    var houseNumber: String? = null,
    var city: String? = null,
    var zip: String? = null,
    var countryCode: String? = null,
    var mobilePhone: String? = null,
    var phone: String? = null,
    var dateOfBirth: String? = null,
    var customerLanguage: String? = null,
    var piaToken: String? = null,
    var newsletterConsent: Boolean? = null,

    var dskConsent: Boolean? = null,
    var dskState: DskState? = null,

    @JsonAdapter(BitmapDrawableBase64JsonAdapter::class)
    var profileImage: BitmapDrawable? = null

)
