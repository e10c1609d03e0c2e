// Stand-in for the base library at.generalsolutions.baselibrary (storehouse): the state a call handler or
// Task observer receives. Abstract (not sealed): the app's `when` statements omit some branches.
package at.generalsolutions.baselibrary.storehouse

import at.generalsolutions.baselibrary.storehouse.model.Response

abstract class ResponseListener<out T> {
    class Loading<out T> : ResponseListener<T>()
    class Success<out T>(val response: Response<T>) : ResponseListener<T>()
    class Error<out T>(val response: Response<T>) : ResponseListener<T>()
}
