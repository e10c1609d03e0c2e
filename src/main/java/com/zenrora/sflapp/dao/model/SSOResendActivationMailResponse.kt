/*
 * Carries only whether resending the activation mail succeeded.
 */
package com.zenrora.sflapp.dao.model

data class SSOResendActivationMailResponse(
    var success: Boolean
)
