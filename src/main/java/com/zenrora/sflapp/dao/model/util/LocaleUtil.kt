package com.zenrora.sflapp.dao.model.util

import com.zenrora.sflapp.dao.model.PimcoreImage
import java.util.Locale

/**
 * Picks the language of the content: the device language when it is one of
 * CommonConst.SUPPORTED_LANGUAGE_CODE, else CommonConst.DEFAULT_LANGUAGE_CODE.
 */
object LocaleUtil {

    @get:JvmName("supportedLanguageCodeValue")
    val supportedLanguageCode: String
        get() = getSupportedLanguageCode()

    fun getSupportedLanguageCode(): String {
        val language = Locale.getDefault().language
        return if (CommonConst.SUPPORTED_LANGUAGE_CODE.contains(language)) language else CommonConst.DEFAULT_LANGUAGE_CODE
    }

    // The value for the current language, else the one for the given default language
    fun getLocaleString(map: Map<String, String>, defaultLanguageCode: String): String? =
        map[getSupportedLanguageCode()] ?: map[defaultLanguageCode]

    fun getImageLocale(map: Map<String, PimcoreImage>, defaultLanguageCode: String): PimcoreImage? =
        map[getSupportedLanguageCode()] ?: map[defaultLanguageCode]
}
