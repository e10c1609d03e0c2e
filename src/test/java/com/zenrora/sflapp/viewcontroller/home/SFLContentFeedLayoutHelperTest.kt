/*
 * Checks on plain JVM objects how the layout helper flattens feed lines into adapter positions.
 * Items keep their order, each position maps back to its line, and an empty line adds no position.
 * A line with a single item counts as panorama. A null layout leaves no content and no panorama.
 */
package com.zenrora.sflapp.viewcontroller.home

import com.zenrora.sflapp.dao.model.SFLContentFeedItem
import com.zenrora.sflapp.dao.model.SFLContentFeedItem.TipOfDayContentFeedItem
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SFLContentFeedLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SFLContentFeedLayoutHelperTest {
    @Test
    fun linesFlattenIntoPositionsAndOneItemLinesArePanorama() {
        val items = (0..4).map { TipOfDayContentFeedItem(name = "i$it") }
        val lines = listOf(listOf(items[0]), listOf(items[1], items[2]), listOf(), listOf(items[3], items[4]))
            .map { SFLContentFeedLine(ArrayList<SFLContentFeedItem>(it)) }
        val helper = SFLContentFeedLayoutHelper(SFLContentFeedLayout(ArrayList(lines)))
        assertEquals(items, helper.getDataSourceContent())
        assertEquals(listOf(0, 1, 1, 3, 3), (0..4).map { lines.indexOf(helper.getLine(it)) })
        // Index 5 is past the last item and reports false.
        assertEquals(listOf(true, false, false, false, false, false), (0..5).map { helper.getIsPanorama(it) })

        helper.updateLayout(null)
        assertEquals(emptyList<Any>(), helper.getDataSourceContent())
        assertFalse(helper.getIsPanorama(0))
    }
}
