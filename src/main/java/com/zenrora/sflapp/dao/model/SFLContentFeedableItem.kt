/*
 * Describes what every content feed item exposes. titleLocale reduces the per-language title map
 * to one string through LocaleUtil, passing CommonConst.DEFAULT_LANGUAGE_CODE.
 */
package com.zenrora.sflapp.dao.model

import com.zenrora.sflapp.dao.model.util.CommonConst
import com.zenrora.sflapp.dao.model.util.LocaleUtil

interface SFLContentFeedableItem {
    var type: SFLContentFeedType
    var imageSquare: PimcoreImage?
    var imagePanorama: PimcoreImage?
    var title: Map<String, String>
    val titleLocale: String? get() = title?.let { LocaleUtil.getLocaleString(it, CommonConst.DEFAULT_LANGUAGE_CODE) }
    var name: String?
    var segment: String?
}
