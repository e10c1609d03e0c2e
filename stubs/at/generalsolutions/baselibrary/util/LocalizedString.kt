// Stand-in for the base library at.generalsolutions.baselibrary: short UI texts the library ships itself.
package at.generalsolutions.baselibrary.util

import android.content.Context
import androidx.core.os.ConfigurationCompat

enum class LocalizedString(private val german: String, private val english: String) {
    Restart("Neu starten", "Restart");

    /** The text in the language of [context] (German or, otherwise, English). */
    fun toString(context: Context): String =
        if (ConfigurationCompat.getLocales(context.resources.configuration).get(0)?.language == "de") german else english
}
