/*
 * Maps each constant to a string key held in a var, so reassigning a key at runtime changes it for
 * every user of that constant.
 */
package com.zenrora.sflapp.dao.util

enum class IntentParameters(var key: String) {
    MY_SFL_STYLE("my-sfl-style"),
    QUICK_TOUR_STYLE("quick-tour-style"),
    PIMCORE_ARTICLE_CONTENT("PimcoreArticleContent"),
    /**
     * The key text differs from the constant's name.
     */
    IS_THE_FIRST_LONG_TIME_AGO("isTheFirstTimeLongTimeAgo"),
    WEBCAM_POSITION("webcam-position"),
    WEBCAM_NAME("webcam-name"),
    WEBCAM("webcam"),
    WEBSITE_URL("website-url"),
    VIDEO("video"),
    DEEPLINK_INFO("deeplinkInfo"),
    QUICK_TIPP_NAME("quick-tipp-name")
}
