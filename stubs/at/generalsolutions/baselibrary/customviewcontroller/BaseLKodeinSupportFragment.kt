// Stand-in for the base library at.generalsolutions.baselibrary: Kodein-injected androidx fragment that can
// hand its view to code that runs before the view exists.
package at.generalsolutions.baselibrary.customviewcontroller

import android.os.Bundle
import android.view.View
import com.github.salomonbrys.kodein.android.KodeinSupportFragment

abstract class BaseLKodeinSupportFragment : KodeinSupportFragment() {

    private val viewCallbacks = ArrayList<(View) -> Unit>()

    /** Runs [callback] with the fragment's view now, or as soon as the view has been created. */
    fun getViewAsync(callback: (View) -> Unit) {
        val current = view
        if (current != null) callback(current) else viewCallbacks.add(callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pending = ArrayList(viewCallbacks)
        viewCallbacks.clear()
        pending.forEach { it(view) }
    }
}
