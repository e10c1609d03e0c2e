// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): why a strategy failed.
package at.generalsolutions.baselibrary.storehouse.error

sealed class StorehouseError(val throwable: Throwable) {
    class LoadFromNetworkFailed(e: Throwable) : StorehouseError(e)
    class LoadFromLocalStorageFailed(e: Throwable) : StorehouseError(e)
    class ExecutionFailed(e: Throwable) : StorehouseError(e)

    override fun toString() = "${javaClass.simpleName}($throwable)"
}
