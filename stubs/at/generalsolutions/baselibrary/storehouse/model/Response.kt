// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): responses of the strategies and
// their factories.
package at.generalsolutions.baselibrary.storehouse.model

import at.generalsolutions.baselibrary.storehouse.error.StorehouseError

enum class LoadingStatus { SUCCESS, ERROR }

abstract class BaseResponse {
    companion object Factory {
        fun fromSimplyExecute() = SimplyExecuteResponse(true)
        fun errorBySimplyExecute() = SimplyExecuteResponse(false)
    }
}

/**
 * [errorMessage] is a string resource id chosen by the handler; [isNetworkResponse] tells whether the data came
 * fresh from the network.
 */
open class Response<out T>(
    val data: T?,
    val status: LoadingStatus,
    val storehouseError: StorehouseError? = null,
    val errorMessage: Int? = null,
    val isNetworkResponse: Boolean = false
) : BaseResponse() {
    val isSuccess: Boolean get() = status == LoadingStatus.SUCCESS

    companion object Factory {
        fun <T> network(networkResponse: T) = NetworkResponse(networkResponse, LoadingStatus.SUCCESS)
        fun <T> fromNetwork(networkResponse: T) = network(networkResponse)
        fun <T> localStorage(localStorageResponse: T) = LocalStorageResponse(localStorageResponse, null, LoadingStatus.SUCCESS)
        fun <T> fromLocalStorage(localStorageResponse: T) = localStorage(localStorageResponse)
        fun <T> buildLocalStorageResponse(localStorageResponse: T) = localStorage(localStorageResponse)

        /** Untyped form: fits any NetworkResponse<X>, also where no X can be inferred (a handler returning Any?). */
        fun errorByNetwork(errorMessageRes: Int, storehouseError: StorehouseError): NetworkResponse<Nothing> =
            NetworkResponse(null, LoadingStatus.ERROR, storehouseError, errorMessageRes)

        @JvmName("errorByNetworkTyped")
        fun <T> errorByNetwork(errorMessageRes: Int, storehouseError: StorehouseError): NetworkResponse<T> =
            NetworkResponse(null, LoadingStatus.ERROR, storehouseError, errorMessageRes)

        fun <T> errorByMulti(): MultiResponse<T> = MultiResponse(null, status = LoadingStatus.ERROR)
    }
}

class NetworkResponse<out T>(
    data: T?,
    status: LoadingStatus,
    storehouseError: StorehouseError? = null,
    errorMessage: Int? = null
) : Response<T>(data, status, storehouseError, errorMessage, status == LoadingStatus.SUCCESS)

class LocalStorageResponse<out T>(
    data: T?,
    storehouseError: StorehouseError? = null,
    status: LoadingStatus,
    errorMessage: Int? = null
) : Response<T>(data, status, storehouseError, errorMessage) {
    constructor(data: T?, loadingStatus: LoadingStatus) : this(data, null, loadingStatus)
}

class MultiResponse<out T>(
    data: T?,
    storehouseError: StorehouseError? = null,
    status: LoadingStatus,
    errorMessage: Int? = null,
    isNetworkResponse: Boolean = false
) : Response<T>(data, status, storehouseError, errorMessage, isNetworkResponse)

/** Result of a SimplyExecute strategy: data is the success flag. */
class SimplyExecuteResponse(success: Boolean) :
    Response<Boolean>(success, if (success) LoadingStatus.SUCCESS else LoadingStatus.ERROR)

object MultiResponseConverter {
    /** Wraps a response of a sub-strategy as the result of a Multi strategy, keeping data, state and origin. */
    fun <T> convert(response: Response<T>): Response<T>? = MultiResponse(
        response.data, response.storehouseError, response.status, response.errorMessage, response.isNetworkResponse
    )
}
