// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): log info, the overseer interface
// and the telemetry logger. The logger only writes to android.util.Log; it sends nothing anywhere.
package at.generalsolutions.baselibrary.storehouse.logger

import android.content.Context
import android.util.Log

/** Names the place that started a strategy, for log lines. */
interface LoggableInfo {
    val origin: String
}

/** Takes the origin from the stack: the first caller outside the storehouse package. */
class AutoLogInfo : LoggableInfo {
    override val origin: String = Throwable().stackTrace
        .firstOrNull { !it.className.startsWith("at.generalsolutions.baselibrary.storehouse") }
        ?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" } ?: "unknown"
}

@Suppress("EnumEntryName")
enum class LoggerLevel { trace, info, error }

/** Watches the strategies: gets their log lines and the events that handlers raise. */
interface StorehouseOverseer {
    fun log(level: LoggerLevel, info: LoggableInfo, message: String, throwable: Throwable? = null)
    fun trackEvent(info: LoggableInfo, name: String, throwable: Throwable?)
}

@Suppress("UNUSED_PARAMETER")
class AzureGlobalStorehoueLogger(instrumentationKey: String, context: Context) : StorehouseOverseer {
    private var level = LoggerLevel.info
    private var trackEvents = false

    fun setLoggerLevel(level: LoggerLevel) {
        this.level = level
    }

    fun setTrackEvents(trackEvents: Boolean) {
        this.trackEvents = trackEvents
    }

    override fun log(level: LoggerLevel, info: LoggableInfo, message: String, throwable: Throwable?) {
        if (level < this.level) return
        val priority = when (level) {
            LoggerLevel.trace -> Log.VERBOSE
            LoggerLevel.info -> Log.INFO
            LoggerLevel.error -> Log.ERROR
        }
        Log.println(priority, TAG, "[${info.origin}] $message" + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }

    override fun trackEvent(info: LoggableInfo, name: String, throwable: Throwable?) {
        if (trackEvents) Log.i(TAG, "event '$name' from ${info.origin}" + (throwable?.let { ": $it" } ?: ""))
    }

    private companion object {
        const val TAG = "Storehouse"
    }
}
