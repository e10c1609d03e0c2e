// Stand-in for the base library at.generalsolutions.baselibrary: a RecyclerView that snaps page by page
// and reports the position of the item it snapped to.
package at.generalsolutions.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnappingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val snapHelper = PagerSnapHelper().also { it.attachToRecyclerView(this) }
    private var onSnapListener: ((Int) -> Unit)? = null

    fun setOnSnapListener(listener: (Int) -> Unit) { onSnapListener = listener }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val position = layoutManager?.let { lm -> snapHelper.findSnapView(lm)?.let { lm.getPosition(it) } } ?: NO_POSITION
        if (position != NO_POSITION) onSnapListener?.invoke(position)
    }
}
