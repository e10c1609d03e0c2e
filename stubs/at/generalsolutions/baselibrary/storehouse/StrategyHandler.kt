// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): the handler interfaces the app
// implements. Handlers return a Response (typed as Any? because the app's overrides return several Response types).
package at.generalsolutions.baselibrary.storehouse

import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.model.SimplyExecuteResponse

interface StrategyHandler {
    /** Loads from the network or from the DAO's copy; the strategy decides which (see NetworkMode). */
    interface NetworkOrLocalStorage<T> {
        suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any?
        suspend fun loadFromDao(adapter: StorhouseAdapter): Any?
    }

    interface Network {
        suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any?
    }

    interface LocalStorage<T> {
        suspend fun loadFromDao(adapter: StorhouseAdapter): Any?
    }

    /** Called once every registered strategy has finished; joins their responses into one. */
    interface Multi {
        suspend fun finishHandler(adapter: MultiAdapter): Response<*>?
    }

    interface SimplyExecute {
        suspend fun loadData(adapter: StorhouseBaseAdapter): SimplyExecuteResponse
    }
}
