/*
 * Shows a list of webcams, each row with a name, info text, an image and a favourite icon. A
 * webcam's image path serves as its key: OnDataBinder supplies the set of favourite paths, and
 * OnEventListener is told when a path is added or removed. updateResouce and the public
 * sortWebcamsByFavourite move favourites to the front and redraw. Each row's bind reads the shared
 * list by adapter position, picks the icon from the favourite set and sends icon taps to
 * OnEventListener, while row taps go to OnItemClickListener.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.generalsolutions.baselibrary.extenstion.inflate
import at.generalsolutions.baselibrary.view.adapter.BaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLWebcam

/**
 * The list passed in is kept as given and sorted in place later. The constructor does not sort it,
 * so favourites come first only after updateResouce or sortWebcamsByFavourite.
 */
class WebcamsViewAdapter(private var context: Context,
                         private var itemRes: MutableList<SFLWebcam> = arrayListOf(),
                         private var mOnItemClickListener: OnItemClickListener? = null,
                         private var mOnEventListener: OnEventListener? = null,
                         private var mOnDataBinder: OnDataBinder? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds for every bind until the next updateResouce call, which resets it to false unless told
     * otherwise.
     */
    private var isFromNetwork: Boolean = false

    /**
     * Both methods default to no-ops, so implementers override only the ones they need.
     */
    interface OnItemClickListener {
        fun onClick(adapter: WebcamsViewAdapter, itemRes: SFLWebcam, view: View, position: Int) {/*NoOp*/}
        fun onLongClick(adapter: WebcamsViewAdapter, itemRes: SFLWebcam, view: View, position: Int) {/*NoOp*/}
    }

    interface OnEventListener {
        fun insertFavouriteCams(webcamImagePath: String)
        fun removeFavouriteCams(webcamImagePath: String)
    }

    interface OnDataBinder {
        /**
         * Called on every bind and every icon tap, so it should return the current favourites at
         * that moment.
         */
        fun favouriteCams() : Set<String>
    }

    fun setWebcamItemClickListener(l: OnItemClickListener) {
        mOnItemClickListener = l
    }

    fun setEventListener(l: OnEventListener) {
        mOnEventListener = l
    }

    fun setDataBinder(l: OnDataBinder) {
        mOnDataBinder = l
    }

    // Favourite webcams are moved to the front of the list
    private fun sortWebcamsByFavourite(element: MutableList<SFLWebcam>) {
        // With no binder the set is empty, so the stable sort leaves the order unchanged.
        var set = mOnDataBinder?.favouriteCams() ?: LinkedHashSet<String>()

        if (element.size > 1) {
            // Comparing o2's membership before o1's reverses Boolean order, in which false sorts
            // before true, so favourites come first. For example, [A, B*, C, D*] becomes [B*, D*,
            // A, C], and each group keeps its relative order. Webcams with a null image count as
            // non-favourites.
            element.sortWith(Comparator{o1, o2 -> compareValues(set!!.contains(o2?.image.orEmpty()), set!!.contains(o1?.image.orEmpty()))})
        }
    }

    /**
     * Call this after favourites change to reorder the rows; notifyDataSetChanged also redraws
     * every icon.
     */
    fun sortWebcamsByFavourite() {
        sortWebcamsByFavourite(itemRes)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView = parent.inflate(R.layout.webcam_row, false)

        return WebcamViewHolder(itemView)

    }

    override fun getItemCount(): Int {
        return itemRes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WebcamViewHolder).bind(itemRes[position])
    }

    /**
     * The caller's list becomes the adapter's list and is reordered in place.
     */
    fun updateResouce(itemRes: MutableList<SFLWebcam>, isFromNetwork: Boolean = false) {
        this.isFromNetwork = isFromNetwork
        this.itemRes = itemRes
        sortWebcamsByFavourite(this.itemRes)
        notifyDataSetChanged()

    }

    fun getItemRes(): MutableList<SFLWebcam>{
        return this.itemRes
    }

    inner class WebcamViewHolder(val view: View) : BaseViewHolder<SFLWebcam>(view), View.OnClickListener, View.OnLongClickListener {


        /**
         * Taps that arrive while the row has no adapter position, such as during removal, are
         * ignored.
         */
        override fun onClick(v: View) {if (adapterPosition != RecyclerView.NO_POSITION) mOnItemClickListener?.onClick(this@WebcamsViewAdapter, this@WebcamsViewAdapter.itemRes[adapterPosition], v, adapterPosition) }

        /**
         * Returning false reports the long press as not consumed.
         */
        override fun onLongClick(v: View): Boolean {if (adapterPosition != RecyclerView.NO_POSITION) mOnItemClickListener?.onLongClick(this@WebcamsViewAdapter, this@WebcamsViewAdapter.itemRes[adapterPosition], v, adapterPosition)
            return false
        }

        /**
         * Click listeners are set again on every bind because row views are reused. The webcam is
         * read from itemRes at adapterPosition.
         */
        override fun bind(item: SFLWebcam, renderType: Int) {

            view.setOnLongClickListener(this)
            view.setOnClickListener(this)

            val webcam = itemRes[adapterPosition]
            var webcam_name = view.findViewById<TextView>(R.id.tv_webcam_name)
            webcam_name.text = webcam.name

            var webcam_info = view.findViewById<TextView>(R.id.tv_webcam_info)
            webcam_info.text = webcam.info

            val imagePath = webcam.image
            // When the data is not from the network, Fresco may show a cached image for the same
            // path.
            if (isFromNetwork && imagePath != null) {
                // Fresh data from the network: drop the cached image so the new one is loaded
                Fresco.getImagePipeline().evictFromCache(Uri.parse(imagePath))
                view.findViewById<SimpleDraweeView>(R.id.sdv_webcam_image).setImageURI(imagePath)
            } else {
                view.findViewById<SimpleDraweeView>(R.id.sdv_webcam_image).setImageURI(imagePath)
            }

            // A null image path always gets the outline icon, because it cannot be a key in the
            // favourite set.
            if (webcam.image != null) {
                var set = mOnDataBinder?.favouriteCams() ?: LinkedHashSet<String>()
                if (set!!.contains(webcam.image!!)) {
                    view.findViewById<ImageView>(R.id.webcam_favourite_icon).setImageDrawable(context.resources.getDrawable(R.drawable.ic_like_filled_white_svg, null))
                } else {
                    view.findViewById<ImageView>(R.id.webcam_favourite_icon).setImageDrawable(context.resources.getDrawable(R.drawable.ic_merken_white_svg, null))
                }
            } else {
                view.findViewById<ImageView>(R.id.webcam_favourite_icon).setImageDrawable(context.resources.getDrawable(R.drawable.ic_merken_white_svg, null))
            }


            // Each bind replaces this listener, so it acts on the webcam bound last. The favourite
            // set is checked again at tap time: a favourite is switched to the outline icon and
            // removed, anything else gets the filled icon and is added. Nothing happens for a null
            // image path. The list is not reordered here.
            view.findViewById<ImageView>(R.id.webcam_favourite_icon).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (webcam.image != null) {
                        var set = mOnDataBinder?.favouriteCams() ?: LinkedHashSet<String>()
                        if (set!!.contains(webcam.image!!)) {
                            view.findViewById<ImageView>(R.id.webcam_favourite_icon).setImageDrawable(context.resources.getDrawable(R.drawable.ic_merken_white_svg, null))
                            mOnEventListener?.removeFavouriteCams(webcam.image!!)
                            return
                        }
                    }

                    if (webcam.image != null) {
                        view.findViewById<ImageView>(R.id.webcam_favourite_icon).setImageDrawable(context.resources.getDrawable(R.drawable.ic_like_filled_white_svg, null))
                        mOnEventListener?.insertFavouriteCams(webcam.image!!)
                    }
                }
            })
        }
    }
}
