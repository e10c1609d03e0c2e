/*
 * Shared language settings: two supported codes and a reassignable default code.
 */
package com.zenrora.sflapp.dao.model.util

object CommonConst {
    val SUPPORTED_LANGUAGE_CODE = arrayListOf("de", "en")
    var DEFAULT_LANGUAGE_CODE: String = "en"
}
