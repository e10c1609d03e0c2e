package com.zenrora.sflapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.BackendServer
import stubs.server.SignInServer
import java.io.File

/**
 * Drives the app as a user does under Robolectric: starts activities from the intents the app sends, lets the
 * main looper run the results of background work, taps what is shown and reads the screen.
 */
class AppDriver {
    private val stack = ArrayList<ActivityController<out Activity>>()
    val activity: Activity get() = stack.last().get()

    /** Starts the app from its launcher activity, as the launcher icon does. */
    fun launch(): AppDriver {
        stack += Robolectric.buildActivity(LaunchActivity::class.java).setup()
        return follow()
    }

    /** Opens the activity that an intent of the app names (a deep link, a notification). */
    fun open(intent: Intent): AppDriver {
        stack += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        return follow()
    }

    /** Runs what the app posted, starts the activities it asked for and drops the finished ones. */
    fun follow(): AppDriver {
        repeat(40) {
            settle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            stack.removeAll { it.get().isFinishing.also { f -> if (f) it.pause().stop().destroy() } }
            val component = next?.component ?: return this
            val type = Class.forName(component.className) as Class<Activity>
            stack += Robolectric.buildActivity(type, next).setup()
        }
        return this
    }

    /** Follows until [done] holds: network answers can take longer than one follow(). */
    fun until(done: AppDriver.() -> Boolean): AppDriver {
        repeat(100) { if (done()) return this; follow() }
        return this
    }

    fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the shown view whose text or description is [label] (or the nearest clickable parent of it). */
    fun tap(label: String): AppDriver {
        val matches = shown(activity.window.decorView).filter { labelOf(it) == label }
        var view: View? = matches.firstOrNull { it.isClickable } ?: matches.firstOrNull()
            ?: throw AssertionError("'$label' is not on the screen:\n${screen()}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        return follow()
    }

    fun back(): AppDriver {
        activity.onBackPressed()
        return follow()
    }

    /** What a person sees: the activity, its toolbar title, the texts, descriptions and pages shown. */
    fun screen(): String {
        if (stack.isEmpty()) return "[the app is closed]"
        val lines = arrayListOf("[${activity.javaClass.simpleName}]")
        for (v in shown(activity.window.decorView)) {
            when {
                v is Toolbar && !v.title.isNullOrEmpty() -> lines += "title: ${v.title}"
                v is WebView -> lines += "web: ${shadowOf(v).lastLoadedUrl}"
                else -> labelOf(v)?.takeIf { it != lines.last() }?.let { lines += it }
            }
        }
        return lines.joinToString("\n")
    }

    private fun labelOf(v: View): String? =
        ((v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() } ?: v.contentDescription?.toString())?.trim()

    private fun shown(v: View): List<View> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val out = arrayListOf(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) out += shown(v.getChildAt(i))
        return out
    }

    /** As Android does for a REORDER_TO_FRONT intent: the running activity it names comes to the front and gets it (onNewIntent). */
    fun toFront(intent: Intent): AppDriver {
        val running = stack.last { it.get().javaClass.name == intent.component!!.className }
        stack.remove(running)
        stack += running.newIntent(intent)
        return follow()
    }

    /** The stand-in servers on the ports that the base-URL strings name. */
    class Servers(data: File = File("stubs/server/data")) : AutoCloseable {
        val backend: BackendServer = BackendServer.start(18080, data)
        val signIn: SignInServer = SignInServer.start(18081)
        override fun close() {
            backend.stop()
            signIn.stop()
        }
    }
}
