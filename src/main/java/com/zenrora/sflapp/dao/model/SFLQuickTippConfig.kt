/*
 * Text for one quick tip, keyed by identifier. The title, subtitle and detail are each stored as a
 * map from language code to text. The three derived properties look up their map through
 * LocaleUtil with the default language code on every read, so changes to the maps show up at once.
 */
package com.zenrora.sflapp.dao.model

import com.zenrora.sflapp.dao.model.util.CommonConst
import com.zenrora.sflapp.dao.model.util.LocaleUtil

data class SFLQuickTippConfig(
    var identifier:String,
    var title:Map<String, String> = mapOf(),
    var subTitle:Map<String, String> = mapOf(),
    var detail:Map<String, String> = mapOf()
){

    val titleLocale: String?
        get() {
            if (title == null){
                return null
            }
            return LocaleUtil.getLocaleString(this.title, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    val subTitleLocale: String?
        get() {
            if (subTitle == null){
                return null
            }
            return LocaleUtil.getLocaleString(this.subTitle, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    val detailLocale: String?
        get() {
            if (detail == null){
                return null
            }
            return LocaleUtil.getLocaleString(this.detail, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

}
