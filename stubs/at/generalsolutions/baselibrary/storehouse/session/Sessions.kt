// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): sessions, the builders of the
// strategies. `assembling` sets the handler, `build()` makes the strategy (its type comes from the expected type,
// because sessions from Storehouse.getXxxSession() carry no type).
package at.generalsolutions.baselibrary.storehouse.session

import android.content.Context
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.logger.LoggableInfo
import at.generalsolutions.baselibrary.storehouse.logger.StorehouseOverseer
import at.generalsolutions.baselibrary.storehouse.strategy.BaseStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.LocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.MultiStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.SimplyExecuteStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task
import java.util.Date

private fun missing(): Nothing = throw IllegalStateException("assembling(handler) was not called")

@Suppress("UNCHECKED_CAST")
class NetworkOrLocalStorageSession<T>(
    val context: Context, private val task: Task<T>?, private val info: LoggableInfo, private val overseer: StorehouseOverseer?
) {
    private var handler: StrategyHandler.NetworkOrLocalStorage<*>? = null
    private var cacheDate: (() -> Date?)? = null
    private var maxCacheAgeInMs = 0L
    private var useCacheIsPossible = true
    private var networkMode: NetworkMode = NetworkMode.Normal()

    fun assembling(handler: StrategyHandler.NetworkOrLocalStorage<*>) = apply { this.handler = handler }

    /** When the local copy was stored (null: none); it may throw, which counts as no copy. */
    fun localCacheAge(cacheDate: () -> Date?) = apply { this.cacheDate = cacheDate }
    fun setMaxCacheAgeInMs(ms: Long) = apply { maxCacheAgeInMs = ms }

    /** Whether a stale local copy may be served when the network fails (default true). */
    fun useCacheIsPossible(use: Boolean) = apply { useCacheIsPossible = use }
    fun setNetworkMode(mode: NetworkMode) = apply { networkMode = mode }

    fun <R> build() = NetworkOrLocalStorageStrategy<R>(
        task as Task<R>?, info, overseer, handler ?: missing(), cacheDate, maxCacheAgeInMs, useCacheIsPossible, networkMode
    )
}

@Suppress("UNCHECKED_CAST")
class NetworkSession<T>(
    val context: Context, private val task: Task<T>?, private val info: LoggableInfo, private val overseer: StorehouseOverseer?
) {
    private var handler: StrategyHandler.Network? = null
    fun assembling(handler: StrategyHandler.Network) = apply { this.handler = handler }
    fun <R> build() = NetworkStrategy<R>(task as Task<R>?, info, overseer, handler ?: missing())
}

@Suppress("UNCHECKED_CAST")
class LocalStorageSession<T>(
    val context: Context, private val task: Task<T>?, private val info: LoggableInfo, private val overseer: StorehouseOverseer?
) {
    private var handler: StrategyHandler.LocalStorage<*>? = null
    fun assembling(handler: StrategyHandler.LocalStorage<*>) = apply { this.handler = handler }
    fun <R> build() = LocalStorageStrategy<R>(task as Task<R>?, info, overseer, handler ?: missing())
}

@Suppress("UNCHECKED_CAST")
class MuliSession<T>(
    val context: Context, private val task: Task<T>?, private val info: LoggableInfo, private val overseer: StorehouseOverseer?
) {
    private var handler: StrategyHandler.Multi? = null
    private val strategies = ArrayList<BaseStrategy<*>>()
    fun assembling(handler: StrategyHandler.Multi) = apply { this.handler = handler }

    /** Adds a strategy whose response the finish handler gets in MultiAdapter.responseList. */
    fun register(strategy: BaseStrategy<*>) = apply { strategies.add(strategy) }
    fun <R> build() = MultiStrategy<R>(task as Task<R>?, info, overseer, handler ?: missing(), strategies.toList())
}

class SimplyExecuteSession(val context: Context, private val info: LoggableInfo, private val overseer: StorehouseOverseer?) {
    private var handler: StrategyHandler.SimplyExecute? = null
    fun assembling(handler: StrategyHandler.SimplyExecute) = apply { this.handler = handler }
    fun build() = SimplyExecuteStrategy(info, overseer, handler ?: missing())
}
