// Stand-in for the library com.stfalcon.frescoimageviewer: a full-screen, swipeable viewer of images
// (URLs or Uris, shown with Fresco) that opens at a start position; a tap or Back closes it.
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

class ImageViewer private constructor(private val dialog: Dialog) {

    class Builder<T>(private val context: Context, private val images: List<T>) {
        private var startPosition = 0

        fun setStartPosition(position: Int): Builder<T> {
            startPosition = position
            return this
        }

        fun show(): ImageViewer {
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val pager = ViewPager(context)
            pager.setBackgroundColor(Color.BLACK)
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = images.size
                override fun isViewFromObject(view: View, obj: Any) = view === obj
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    // Each page here is a plain SimpleDraweeView, so images can't be pinch-zoomed
                    // or swiped away, unlike the library's viewer, which offers both; here a tap
                    // on the image closes the dialog.
                    val image = SimpleDraweeView(context)
                    image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                    image.setImageURI(images[position].toString())
                    image.setOnClickListener { dialog.dismiss() }
                    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return image
                }
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
            }
            pager.currentItem = startPosition
            dialog.setContentView(pager)
            dialog.show()
            return ImageViewer(dialog)
        }
    }
}
