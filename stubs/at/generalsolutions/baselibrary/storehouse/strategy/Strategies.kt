// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): the strategies. A strategy runs its
// handler on the caller's CoroutineScope (IO dispatcher), turns any exception into an error Response, and delivers
// Loading and then Success/Error to its call handler and its Task on the main thread.
package at.generalsolutions.baselibrary.storehouse.strategy

import at.generalsolutions.baselibrary.storehouse.MultiAdapter
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.call.FoundationCall
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.logger.LoggableInfo
import at.generalsolutions.baselibrary.storehouse.logger.LoggerLevel
import at.generalsolutions.baselibrary.storehouse.logger.StorehouseOverseer
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.task.Task
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Date

/**
 * How a NetworkOrLocalStorage strategy chooses: Normal uses a fresh local copy (younger than the max cache age)
 * and otherwise the network; TryUpdateFromNetwork asks the network first; both fall back to the local copy when
 * the network fails (a stale copy only if useCacheIsPossible). ForceUpdateFormNetwork uses the network only.
 */
sealed class NetworkMode {
    class Normal : NetworkMode()
    class TryUpdateFromNetwork : NetworkMode()
    class ForceUpdateFormNetwork : NetworkMode()
}

abstract class BaseStrategy<T>(
    private val task: Task<T>?,
    protected val info: LoggableInfo,
    protected val overseer: StorehouseOverseer?
) {
    private var call: FoundationCall? = null

    fun setCallHandler(call: FoundationCall): BaseStrategy<T> = apply { this.call = call }

    /** Runs the strategy in [scope]; the result goes to the call handler and the task. */
    fun launchExecute(scope: CoroutineScope): Job = scope.launch(Dispatchers.IO) { execute(scope) }

    /** Like [launchExecute], and also hands the final response back (never throws for a failed load). */
    fun async(scope: CoroutineScope): Deferred<Response<T>> = scope.async(Dispatchers.IO) { execute(scope) }

    protected abstract suspend fun load(scope: CoroutineScope): Response<T>

    private suspend fun execute(scope: CoroutineScope): Response<T> {
        log(LoggerLevel.trace, "${javaClass.simpleName} started")
        deliver(scope, ResponseListener.Loading())
        val response = attempt({ StorehouseError.ExecutionFailed(it) }) { load(scope) }
        log(if (response.isSuccess) LoggerLevel.trace else LoggerLevel.error,
            "${javaClass.simpleName} finished: ${response.status}" +
                (if (response.isSuccess) if (response.isNetworkResponse) " (network)" else " (local)" else ", ${response.storehouseError}"))
        deliver(scope, if (response.isSuccess) ResponseListener.Success(response) else ResponseListener.Error(response))
        return response
    }

    private fun deliver(scope: CoroutineScope, listener: ResponseListener<T>) {
        task?.post(listener)
        val call = call ?: return
        Storehouse.postMain { if (scope.isActive) call.onResponse(listener) }
    }

    /** Runs a handler call; an exception or a missing Response becomes an error response made from [error]. */
    @Suppress("UNCHECKED_CAST")
    protected suspend fun attempt(error: (Exception) -> StorehouseError, block: suspend () -> Any?): Response<T> = try {
        block() as? Response<T> ?: throw IllegalStateException("handler returned no Response")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        log(LoggerLevel.error, "${javaClass.simpleName} failed", e)
        Response(null, LoadingStatus.ERROR, error(e))
    }

    protected fun adapter() = StorhouseAdapter(info, overseer)

    protected fun log(level: LoggerLevel, message: String, throwable: Throwable? = null) =
        overseer?.log(level, info, message, throwable)
}

class NetworkOrLocalStorageStrategy<T>(
    task: Task<T>?, info: LoggableInfo, overseer: StorehouseOverseer?,
    private val handler: StrategyHandler.NetworkOrLocalStorage<*>,
    private val cacheDate: (() -> Date?)?,
    private val maxCacheAgeInMs: Long,
    private val useCacheIsPossible: Boolean,
    private val networkMode: NetworkMode
) : BaseStrategy<T>(task, info, overseer) {

    override suspend fun load(scope: CoroutineScope): Response<T> {
        val date = try {
            cacheDate?.invoke()
        } catch (e: Exception) {
            log(LoggerLevel.trace, "no cache date", e)
            null
        }
        val age = date?.let { System.currentTimeMillis() - it.time }
        val fresh = age != null && age >= 0 && age < maxCacheAgeInMs

        var local: Response<T>? = null
        if (networkMode is NetworkMode.Normal && fresh) {
            local = fromDao()
            if (local.isSuccess) return local
        }
        val network = attempt({ StorehouseError.LoadFromNetworkFailed(it) }) { handler.loadFromNetwork(adapter()) }
        if (network.isSuccess || networkMode is NetworkMode.ForceUpdateFormNetwork || !(useCacheIsPossible || fresh)) return network
        if (local == null) local = fromDao()
        return if (local.isSuccess) local else network
    }

    private suspend fun fromDao() = attempt({ StorehouseError.LoadFromLocalStorageFailed(it) }) { handler.loadFromDao(adapter()) }
}

class NetworkStrategy<T>(
    task: Task<T>?, info: LoggableInfo, overseer: StorehouseOverseer?,
    private val handler: StrategyHandler.Network
) : BaseStrategy<T>(task, info, overseer) {
    override suspend fun load(scope: CoroutineScope): Response<T> =
        attempt({ StorehouseError.LoadFromNetworkFailed(it) }) { handler.loadFromNetwork(adapter()) }
}

class LocalStorageStrategy<T>(
    task: Task<T>?, info: LoggableInfo, overseer: StorehouseOverseer?,
    private val handler: StrategyHandler.LocalStorage<*>
) : BaseStrategy<T>(task, info, overseer) {
    override suspend fun load(scope: CoroutineScope): Response<T> =
        attempt({ StorehouseError.LoadFromLocalStorageFailed(it) }) { handler.loadFromDao(adapter()) }
}

/** Runs the registered strategies side by side, then lets the handler join their responses. */
class MultiStrategy<T>(
    task: Task<T>?, info: LoggableInfo, overseer: StorehouseOverseer?,
    private val handler: StrategyHandler.Multi,
    private val strategies: List<BaseStrategy<*>>
) : BaseStrategy<T>(task, info, overseer) {
    override suspend fun load(scope: CoroutineScope): Response<T> {
        val running = strategies.map { it.async(scope) }
        val responses = LinkedHashMap<Any, Response<*>>()
        running.forEachIndexed { index, deferred -> responses[index] = deferred.await() }
        return attempt({ StorehouseError.ExecutionFailed(it) }) {
            handler.finishHandler(MultiAdapter(scope, responses, info, overseer)) ?: Response.errorByMulti<T>()
        }
    }
}

class SimplyExecuteStrategy(
    info: LoggableInfo, overseer: StorehouseOverseer?,
    private val handler: StrategyHandler.SimplyExecute
) : BaseStrategy<Boolean>(null, info, overseer) {
    override suspend fun load(scope: CoroutineScope): Response<Boolean> =
        attempt({ StorehouseError.ExecutionFailed(it) }) { handler.loadData(adapter()) }
}
