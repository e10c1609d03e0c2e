/*
 * All flags default to false and dskState to NEIN, so a no-argument instance is valid.
 */
package com.zenrora.sflapp.dao.model

data class SSOCustomConsents(
    var newsletterConsent: Boolean = false,
    var accountConsent: Boolean = false,
    var dskConsent: Boolean = false,
    var confirmed: Boolean = false,
    var dskState: DskState = DskState.NEIN)
