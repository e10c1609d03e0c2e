// Stand-in for the base library at.generalsolutions.baselibrary: reads text files shipped in the app's assets.
package at.generalsolutions.baselibrary.service

import android.app.Application
import java.io.IOException

class FileService(private val application: Application) {

    /** The UTF-8 text of the asset at [path], or null when there is no such asset. */
    fun readAsset(path: String): String? =
        try {
            application.assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
}
