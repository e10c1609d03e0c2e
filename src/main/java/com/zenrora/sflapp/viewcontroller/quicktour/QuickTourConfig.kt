/*
 * Holds one tour page's texts and background; the adapter prefers detail over
 * detailWithAttributedString when both are set.
 */
package com.zenrora.sflapp.viewcontroller.quicktour

import android.graphics.drawable.Drawable
import android.text.Spanned

data class QuickTourConfig(var title: String?,
                           var subTitle: String?,
                           var detail: String?,
                           var detailWithAttributedString: Spanned?,
                           var backgroundImage: Drawable?)
