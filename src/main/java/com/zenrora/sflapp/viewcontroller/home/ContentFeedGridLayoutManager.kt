/*
 * Lays out the content feed as a two-column grid in which the adapter decides, per position,
 * whether an item fills the whole row or one column.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

class ContentFeedGridLayoutManager @JvmOverloads constructor(context: Context, adapter: ContentFeedCollectionAdapter, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0): GridLayoutManager(context, 2) {
    private lateinit var adapter: ContentFeedCollectionAdapter

    init {
        // Headers, the loading button and panorama items span both columns
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (this@ContentFeedGridLayoutManager.adapter.isHeader(position) || this@ContentFeedGridLayoutManager.adapter.isLoadingButton(position) || this@ContentFeedGridLayoutManager.adapter.getIsPanorama(position)) 2 else 1
        }

        // The lookup reads this field only when layout asks for span sizes, so setting it after
        // the lookup is built works; it must be set before any layout pass.
        this.adapter = adapter
    }
}
