// Stand-in for the library org.jetbrains.anko (Anko commons): the intent helpers the app calls.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in the browser; false when no activity can take it. */
fun Context.browse(url: String, newTask: Boolean = false): Boolean = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)), newTask)

/** Calls [number] (needs the CALL_PHONE permission); false when the call can't be started. */
fun Context.makeCall(number: String): Boolean = start(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")), false)

private fun Context.start(intent: Intent, newTask: Boolean): Boolean = try {
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    true
} catch (e: Exception) {
    false
}
