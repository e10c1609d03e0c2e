/*
 * Carries a mutable success flag and a read-only mobileuserid string.
 */
package com.zenrora.sflapp.dao.model

data class EstablishIdentityResponse(var success: Boolean, val mobileuserid: String) {
}
