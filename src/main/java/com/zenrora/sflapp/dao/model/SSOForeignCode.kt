/*
 * Wraps a single code string in a one-field data class.
 */
package com.zenrora.sflapp.dao.model

data class SSOForeignCode(
    var code: String
)
