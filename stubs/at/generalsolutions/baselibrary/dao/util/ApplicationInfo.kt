// Stand-in for the base library at.generalsolutions.baselibrary: application facts.
package at.generalsolutions.baselibrary.dao.util

import android.content.Context

object ApplicationInfo {
    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName
}
