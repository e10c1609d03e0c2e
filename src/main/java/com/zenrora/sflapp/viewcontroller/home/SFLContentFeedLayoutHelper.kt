/*
 * Maps flat item positions onto a layout made of lines of items. getDataSourceContent flattens
 * every line's items in order, and getLine finds the line owning a flat position by summing line
 * sizes. getIsPanorama builds on getLine. A null layout yields an empty list, a null line and
 * false.
 */
package com.zenrora.sflapp.viewcontroller.home

import com.zenrora.sflapp.dao.model.SFLContentFeedItem
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SFLContentFeedLine

class SFLContentFeedLayoutHelper(private var layout: SFLContentFeedLayout?) {

    private var dataSourceContent: List<SFLContentFeedItem> = ArrayList()

    fun getDataSourceContent(): List<SFLContentFeedItem> {
        val ds = this.layout ?: return ArrayList()
        val contentFeedItems: ArrayList<SFLContentFeedItem> = arrayListOf()
        for (line in ds.lines) {
            contentFeedItems.addAll(line.items)
        }
        return contentFeedItems
    }

    // Finds the line that holds the item at the given position across all lines
    fun getLine(position: Int): SFLContentFeedLine? {
        val ds = this.layout ?: return null
        // Example: for line sizes 2, 1 and 3, the running sums are 2, 3 and 6, so position 2 falls
        // in the second line and position 6 returns null.
        var sum = 0
        ds.lines.forEach {
            sum += it.items.size
            if (position < sum) {
                return it
            }
        }

        return null
    }

    fun getIsPanorama(position: Int): Boolean {
        val line = getLine(position)
        if (line != null) {
            // A line with at most one item counts as panorama, e.g. a line holding one item.
            return if (line.items.size <= 1) {
                true
            } else{
                false
            }
        }
        return false
    }

    fun updateLayout(layout: SFLContentFeedLayout?) {
        this.layout = layout
    }
}
