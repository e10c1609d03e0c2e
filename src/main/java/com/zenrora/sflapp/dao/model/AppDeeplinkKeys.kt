package com.zenrora.sflapp.dao.model

/**
 * enum with keys used in deeplinks with their corresponding key as [String]
 */
enum class AppDeeplinkKeys(var key: String) {
    PIA("pia"),
    WEBCAM_OVERVIEW("webcam_overview"),
    WETTER_OVERVIEW("wetter_overview"),
    WEBCAM_DETAIL("webcam_detail"),
    QUICK_TIPP_DETAIL("quickTipp_detail");

    companion object {
        /**
         * Matches the raw key exactly and case-sensitively; unknown or null input gives null.
         */
        fun from(type: String?): AppDeeplinkKeys? {
            return values().find { it.key == type }
        }
    }
}
