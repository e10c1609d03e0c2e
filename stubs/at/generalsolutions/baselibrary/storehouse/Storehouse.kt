// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): the Storehouse entry point,
// written from the app's calls. It hands out sessions that build strategies.
package at.generalsolutions.baselibrary.storehouse

import android.content.Context
import android.os.Handler
import android.os.Looper
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.logger.StorehouseOverseer
import at.generalsolutions.baselibrary.storehouse.session.LocalStorageSession
import at.generalsolutions.baselibrary.storehouse.session.NetworkOrLocalStorageSession
import at.generalsolutions.baselibrary.storehouse.session.NetworkSession
import at.generalsolutions.baselibrary.storehouse.session.SimplyExecuteSession
import at.generalsolutions.baselibrary.storehouse.task.Task

class Storehouse private constructor(val context: Context) {

    /** Receives the log lines and events of every strategy built after it is set. */
    var shOverseer: StorehouseOverseer? = null
        private set

    fun setOverseer(overseer: StorehouseOverseer) {
        shOverseer = overseer
    }

    fun getNetworkSession() = NetworkSession<Any?>(context, null, AutoLogInfo(), shOverseer)
    fun <T> getNetworkSession(task: Task<T>) = NetworkSession(context, task, AutoLogInfo(), shOverseer)
    fun getNetworkOrLocalStorageSession() = NetworkOrLocalStorageSession<Any?>(context, null, AutoLogInfo(), shOverseer)
    fun <T> getNetworkOrLocalStorageSession(task: Task<T>) = NetworkOrLocalStorageSession(context, task, AutoLogInfo(), shOverseer)
    fun getLocalStorageSession() = LocalStorageSession<Any?>(context, null, AutoLogInfo(), shOverseer)
    fun getSimplyExecute() = SimplyExecuteSession(context, AutoLogInfo(), shOverseer)

    companion object {
        @Volatile
        private var current: Storehouse? = null
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun initialize(context: Context) {
            current = Storehouse(context.applicationContext ?: context)
        }

        @JvmStatic
        fun getInstance(): Storehouse = current ?: throw IllegalStateException("Storehouse.initialize(context) was not called")

        /** Property form of [getInstance]; both forms are used by the app. */
        val instance: Storehouse
            @JvmName("instanceProperty") get() = getInstance()

        /** Runs [block] on the main thread, always posted so that it never runs inside the caller's frame. */
        internal fun postMain(block: () -> Unit) {
            mainHandler.post(block)
        }
    }
}
