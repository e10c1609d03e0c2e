// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): the adapter handed to handlers;
// it reports named events to the overseer (logger).
package at.generalsolutions.baselibrary.storehouse

import at.generalsolutions.baselibrary.storehouse.logger.LoggableInfo
import at.generalsolutions.baselibrary.storehouse.logger.StorehouseOverseer

open class StorhouseBaseAdapter(val info: LoggableInfo, val overseer: StorehouseOverseer?) {
    fun event(name: String, throwable: Throwable? = null) {
        overseer?.trackEvent(info, name, throwable)
    }
}

class StorhouseAdapter(info: LoggableInfo, overseer: StorehouseOverseer?) : StorhouseBaseAdapter(info, overseer)
