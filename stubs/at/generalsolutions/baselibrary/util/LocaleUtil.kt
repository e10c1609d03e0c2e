// Stand-in for the base library at.generalsolutions.baselibrary: picks a supported language.
package at.generalsolutions.baselibrary.util

import java.util.Locale

class LocaleUtil(private val supportedLanguages: Array<String>, private val defaultLanguage: String) {

    /** The device language when it is supported, else the default language. */
    fun getSupportedContwiseLanguage(): String =
        Locale.getDefault().language.takeIf { it in supportedLanguages } ?: defaultLanguage
}
