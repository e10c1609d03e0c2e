/*
 * Holds credentials and tokens; timestamp defaults to the creation time in epoch milliseconds.
 */
package com.zenrora.sflapp.dao.model

import java.util.Date

data class SSOAuthInfo(var username: String,
                       var password: String,
                       var accessToken: String,
                       var refreshToken: String,
                       var timestamp: Long = Date().time)
