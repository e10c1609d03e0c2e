// Stand-in for the base library at.generalsolutions.baselibrary: runtime permission checks and requests.
package at.generalsolutions.baselibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionUtils {
    companion object {
        const val REQUEST_CODE_CALL_PHONE = 7101

        fun hasCallPhonePermission(context: Context): Boolean = granted(context, Manifest.permission.CALL_PHONE)

        fun requestCallPhonePermission(activity: Activity) =
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_CALL_PHONE)

        fun hasFineLocationPermission(activity: Activity): Boolean =
            granted(activity, Manifest.permission.ACCESS_FINE_LOCATION)

        private fun granted(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}

fun Activity.requestCallPhonePermission() = PermissionUtils.requestCallPhonePermission(this)
