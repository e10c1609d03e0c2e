/*
 * Builds one paged row: it inflates facilities_paging_view_row into itself and sets up the inner
 * vertical RecyclerView with a FacilitiesPagingViewCellListAdapter and a divider between items.
 * Callers set the heading with setTile and replace the inner list with setDataSource, which hands
 * the list straight to the adapter.
 */
package com.zenrora.sflapp.view.skiarea

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AttachmentDifficultyState
import com.zenrora.sflapp.dao.model.AttachmentOpeningState
import com.zenrora.sflapp.view.DividerItemDecorator

class FacilitiesPagingViewCell
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    FrameLayout(context, attrs, defStyleAttr) {
    // One row of the inner list. Only state is required; the other fields may stay null.
    data class CellContent (var state: AttachmentOpeningState,
                            var image: Drawable? = null,
                            var title: String? = null,
                            var content: String? = null,
                            var difficulty: AttachmentDifficultyState? = null)

    private lateinit var adapter: FacilitiesPagingViewCellListAdapter

    init {
        inflate(context, R.layout.facilities_paging_view_row, this)

        adapter = FacilitiesPagingViewCellListAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // ContextCompat.getDrawable can return null; the !! below requires R.drawable.divider to
        // resolve, or construction throws.
        val decorator = ContextCompat.getDrawable(context, R.drawable.divider)?.let { DividerItemDecorator(it) }
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decorator!!)

        // Sized as a row of an outer RecyclerView: full parent width, with height wrapping the
        // inner list.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    fun setTile(title: String?) {
        // A null title leaves the heading empty.
        findViewById<TextView>(R.id.textView_tile).text = title
    }

    // Replaces the whole inner list and redraws every item.
    fun setDataSource(source: List<CellContent>) {
        adapter.updateRes(source)
    }
}
