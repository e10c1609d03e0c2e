// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): the adapter of a Multi strategy.
// Written in Java so that the app can read both `responseList` and `getResponseList()`.
package at.generalsolutions.baselibrary.storehouse;

import java.util.Map;

import at.generalsolutions.baselibrary.storehouse.logger.LoggableInfo;
import at.generalsolutions.baselibrary.storehouse.logger.StorehouseOverseer;
import at.generalsolutions.baselibrary.storehouse.model.Response;
import kotlinx.coroutines.CoroutineScope;

public class MultiAdapter extends StorhouseBaseAdapter {
    private final CoroutineScope scope;
    private final Map<Object, Response<?>> responseList;

    public MultiAdapter(CoroutineScope scope, Map<Object, Response<?>> responseList, LoggableInfo info, StorehouseOverseer overseer) {
        super(info, overseer);
        this.scope = scope;
        this.responseList = responseList;
    }

    /** The caller's scope, for strategies started inside the finish handler. */
    public CoroutineScope getScope() {
        return scope;
    }

    /** Responses of the registered strategies, in registration order (key = registration index). */
    public Map<Object, Response<?>> getResponseList() {
        return responseList;
    }
}
