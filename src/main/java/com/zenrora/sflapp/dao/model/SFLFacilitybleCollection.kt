/*
 * Shape of a facility group. Its localeDisplayName looks up the per-language displayName map
 * through LocaleUtil, passing the default language code.
 */
package com.zenrora.sflapp.dao.model

import com.zenrora.sflapp.dao.model.util.CommonConst
import com.zenrora.sflapp.dao.model.util.LocaleUtil

interface SFLFacilitybleCollection {
    val facilities: ArrayList<SFLFacilityble>
    var displayName: Map<String, String>
    var lastModification: Long
    val localeDisplayName: String?
        get() {
            return LocaleUtil.getLocaleString(this.displayName, CommonConst.DEFAULT_LANGUAGE_CODE)
        }
}
