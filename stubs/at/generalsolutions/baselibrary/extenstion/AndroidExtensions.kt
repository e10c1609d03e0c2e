// Stand-in for the base library at.generalsolutions.baselibrary: Android and string extensions
// (the package name's spelling is the callers').
package at.generalsolutions.baselibrary.extenstion

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.IllegalFormatException

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** The first fragment of [fragmentManager] that is currently visible, or null. */
fun getVisibleFragment(fragmentManager: FragmentManager): Fragment? =
    fragmentManager.fragments.firstOrNull { it != null && it.isVisible }

fun Context.getComaptDrawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

/** The drawable [id] resolved against [theme]; null when [id] is null. */
fun Resources.getDrawable(id: Int?, theme: Resources.Theme?): Drawable? =
    id?.let { ResourcesCompat.getDrawable(this, it, theme) }

fun Bitmap.toBitmapDrawable(): BitmapDrawable = BitmapDrawable(Resources.getSystem(), this)

/**
 * Starts the launcher activity of the app [packageName]. Returns false when the app could not be
 * launched (not installed), so the caller can offer its store page instead.
 */
fun Context.launchApp(packageName: String): Boolean {
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return true
}

/** This colour as "#RRGGBB" (alpha dropped), e.g. for inline HTML styles. */
fun Int.toColorHex(): String = String.format("#%06X", 0xFFFFFF and this)

/** String.format with [args], or null when the format and the arguments don't match. */
fun String.formatOrNull(vararg args: Any?): String? =
    try {
        String.format(this, *args)
    } catch (e: IllegalFormatException) {
        null
    }
