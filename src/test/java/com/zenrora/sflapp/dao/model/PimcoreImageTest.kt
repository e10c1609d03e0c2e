/*
 * Writes a PimcoreImage into a Parcel and reads it back, as an Intent extra is carried, expecting
 * an object equal to the original.
 */
package com.zenrora.sflapp.dao.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PimcoreImageTest {

    @Test
    fun survivesTheParcelOfAnExtra() {
        val image = PimcoreImage(42, "/bilder/lift.jpg")
        val parcel = Parcel.obtain()
        parcel.writeParcelable(image, 0)
        // The rewind is needed; without it the read starts after the written data.
        parcel.setDataPosition(0)
        assertEquals(image, parcel.readParcelable<PimcoreImage>(PimcoreImage::class.java.classLoader))
    }
}
