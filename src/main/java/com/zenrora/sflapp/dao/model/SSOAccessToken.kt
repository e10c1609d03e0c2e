/*
 * Models an access-token response whose JSON keys follow OAuth naming.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps snake_case JSON keys to these properties; the constructor defaults tokenType
 * to Bearer.
 */
data class SSOAccessToken(
        @SerializedName("token_type")
        var tokenType: String = "Bearer",
        @SerializedName("expires_in")
        var expiresIn: Long = 0L,
        @SerializedName("access_token")
        var accessToken: String,
        @SerializedName("refresh_token")
        var refreshToken: String)
