// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): call handlers that a strategy
// delivers its states to (on the main thread).
package at.generalsolutions.baselibrary.storehouse.call

import at.generalsolutions.baselibrary.storehouse.ResponseListener

abstract class FoundationCall {
    abstract fun onResponse(listener: ResponseListener<*>)
}

class CallBuilder<T> {
    private var handler: ((ResponseListener<T>) -> Unit)? = null

    fun setResponseHandler(handler: (ResponseListener<T>) -> Unit): CallBuilder<T> = apply { this.handler = handler }

    fun build(): FoundationCall {
        val h = handler
        return object : FoundationCall() {
            @Suppress("UNCHECKED_CAST")
            override fun onResponse(listener: ResponseListener<*>) {
                h?.invoke(listener as ResponseListener<T>)
            }
        }
    }
}

/** `CallBuilder()` without a type argument (used by the app): the handler's own type decides. */
fun CallBuilder(): CallBuilder<Nothing> = CallBuilder<Nothing>()

/** Reports only the outcome: true on success, false on error (loading is not reported). */
class TypelessCallBuilder {
    private var handler: ((Boolean) -> Unit)? = null

    fun setSimpleResponseHandler(handler: (Boolean) -> Unit): TypelessCallBuilder = apply { this.handler = handler }

    fun build(): FoundationCall {
        val h = handler
        return object : FoundationCall() {
            override fun onResponse(listener: ResponseListener<*>) {
                when (listener) {
                    is ResponseListener.Success -> h?.invoke(true)
                    is ResponseListener.Error -> h?.invoke(false)
                }
            }
        }
    }
}
