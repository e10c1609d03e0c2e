// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): a lifecycle-aware holder of the
// latest ResponseListener of the strategies it is given to (LiveData underneath). delete() clears it to null.
package at.generalsolutions.baselibrary.storehouse.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.Storehouse

class Task<out T> {
    private val liveData = MutableLiveData<ResponseListener<@UnsafeVariance T>?>()

    /** The observer gets the current value (if any) and every later one, on the main thread, while [owner] is started. */
    fun observe(owner: LifecycleOwner, observer: (ResponseListener<T>?) -> Unit) {
        liveData.observe(owner, Observer { observer(it) })
    }

    fun delete() = post(null)

    /** Posts [value] to the main thread, in order with the strategies' call-handler deliveries. */
    fun post(value: ResponseListener<@UnsafeVariance T>?) = Storehouse.postMain { liveData.value = value }
}
