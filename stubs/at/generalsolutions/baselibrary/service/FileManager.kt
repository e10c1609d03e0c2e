// Stand-in for the base library at.generalsolutions.baselibrary: app-wide access to localized HTML assets.
package at.generalsolutions.baselibrary.service

import android.app.Application
import android.content.Context
import java.util.Locale

class FileManager private constructor(private val files: FileService) {

    /**
     * The HTML asset [name] for the current language: assets/html/<name>_<language>.html, else
     * assets/html/<name>_en.html, else assets/html/<name>.html; null when none exists.
     */
    fun getHtmlFileForLocale(name: String): String? =
        sequenceOf("html/${name}_${Locale.getDefault().language}.html", "html/${name}_en.html", "html/$name.html")
            .mapNotNull { files.readAsset(it) }
            .firstOrNull()

    companion object {
        private var instance: FileManager? = null

        @JvmStatic
        fun initialize(context: Context) {
            instance = FileManager(FileService(context.applicationContext as Application))
        }

        @JvmStatic
        fun singleton(): FileManager =
            instance ?: throw IllegalStateException("FileManager.initialize(context) must run first")
    }
}
