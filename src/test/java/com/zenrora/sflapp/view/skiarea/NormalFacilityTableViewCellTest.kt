/*
 * Sets each opening state on one table cell in turn and checks the status view's text and text
 * colour after each. Both must be overwritten when the same row is reused for another state. Not
 * defined and open share the same colour.
 */
package com.zenrora.sflapp.view.skiarea

import android.widget.TextView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AttachmentOpeningState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NormalFacilityTableViewCellTest {
    @Test
    fun eachOpeningStateShowsItsTextAndColourAlsoInARecycledRow() {
        val context = RuntimeEnvironment.getApplication()
        val cell = NormalFacilityTableViewCell(context)
        val status = cell.findViewById<TextView>(R.id.textView_openStatus)
        val expected = mapOf(AttachmentOpeningState.CLOSE to (R.string.closed to R.color.sflRot),
            AttachmentOpeningState.NOT_DEFINED to (R.string.notDefined to R.color.sflGruen),
            AttachmentOpeningState.IN_PREPARATION to (R.string.inPreparation to R.color.sflGelb),
            AttachmentOpeningState.OPEN to (R.string.inOperation to R.color.sflGruen))
        // The loop reuses one cell, so a text or colour left over from the previous state fails
        // the next assertion. mapOf keeps insertion order, so closed is checked first.
        for ((state, shown) in expected) {
            cell.openingState = state
            assertEquals(context.getString(shown.first), status.text.toString())
            assertEquals(context.getColor(shown.second), status.currentTextColor)
        }
    }
}
