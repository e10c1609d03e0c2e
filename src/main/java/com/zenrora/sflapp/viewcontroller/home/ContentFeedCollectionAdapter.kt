/*
 * Feeds a RecyclerView with a home content feed: position 0 is a header bound to HeaderData, the
 * next positions show a growing prefix of the feed items, and a loading row comes last while items
 * are still hidden. getItemViewType maps each position to one of two negative constants or to the
 * ordinal of the item's SFLContentFeedType. onCreateViewHolder turns that number back into a
 * matching cell and holder, and onBindViewHolder casts the item to the subtype that holder
 * expects. The visible prefix starts at eight items and grows by eight on each loadMoreData call;
 * updateLayout swaps in a new list and can shrink the prefix back. Item holders pass taps and long
 * presses to the optional OnItemClickListener, along with the item at their current adapter
 * position.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import at.generalsolutions.baselibrary.extenstion.inflate
import at.generalsolutions.baselibrary.view.adapter.BaseViewHolder

import com.facebook.drawee.backends.pipeline.Fresco
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SFLContentFeedItem
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SFLContentFeedType
import com.zenrora.sflapp.dao.model.SFLContentFeedableItem
import com.zenrora.sflapp.view.FacilityTileCollectionViewCell
import com.zenrora.sflapp.view.GreetingView
import com.zenrora.sflapp.view.LoadingViewCell
import com.zenrora.sflapp.view.StandardTileCollectionViewCell
import com.zenrora.sflapp.view.WeatherTileCollectionViewCell
import com.zenrora.sflapp.view.contentfeed.AlertTileCollectionViewCell

/**
 * Build it through the secondary constructor. The empty primary constructor leaves context,
 * layoutHelper and dataSourceContent uninitialized, so the first getItemCount or bind would then
 * throw UninitializedPropertyAccessException.
 */
class ContentFeedCollectionAdapter() : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Both special view types are negative, so they can never equal an enum ordinal, which
         * starts at 0. getItemViewType and onCreateViewHolder test for them before indexing
         * SFLContentFeedType.values().
         */
        const val HEADER = -999
        const val VIEW_TYPE_LOADING = -800
    }

    /**
     * Holds the greeting shown in the header row. When the adapter holds no HeaderData, the header
     * shows its slogan instead.
     */
    data class HeaderData(var name : String?, var greeting: String?)

    /**
     * Both callbacks have empty default bodies, so an implementation overrides only the ones it
     * needs. position is the adapter position, which counts the header, so the feed index of
     * resItem is position - 1.
     */
    interface OnItemClickListener {
        fun onClick(adapter: ContentFeedCollectionAdapter, resItem: SFLContentFeedItem, view: View, position: Int) {}
        fun onLongClick(adapter: ContentFeedCollectionAdapter, resItem: SFLContentFeedItem, view: View, position: Int) {}
    }

    /**
     * Null until setHeaderData is called, which makes the header start in its slogan state.
     */
    private var headerData: HeaderData? = null
    /**
     * Set by each updateLayout call and kept until the next one. While it is true, every bind of a
     * webcam tile, including rebinds while scrolling, evicts that tile's image from the Fresco
     * cache first.
     */
    private var isFromNetwork = false
    /**
     * Batch size added by loadMoreData; with both this and the starting count at 8, the cap runs
     * 8, 16, 24 and so on.
     */
    private var additionalElementsToBeAdded = 8
    /**
     * Starting cap, applied by the secondary constructor and by resetToMinumumElements.
     */
    private var minimumOfTotalElements = 8

    // Only the first totalOfAddedElements items of the feed are shown
    var loadedDataSourceContent: List<SFLContentFeedItem> = ArrayList()
        get() = this.dataSourceContent.subList(0, if (this.totalOfAddedElements > this.dataSourceContent.size) this.dataSourceContent.size else this.totalOfAddedElements)
        /**
         * The getter ignores the backing field and returns a subList view of dataSourceContent,
         * clamped to its size. With 20 items, a cap of 8 yields the first 8 and a cap of 24 yields
         * all 20, so the cap may safely run past the list.
         */
        private set

    /**
     * Used by the holders to resolve string resources for the tag text on each tile.
     */
    private lateinit var context : Context
    /**
     * Owns the current layout, and supplies both the item list and the panorama flag for each feed
     * index.
     */
    private lateinit var layoutHelper: SFLContentFeedLayoutHelper
    /**
     * Full feed list from the helper; only the prefix allowed by totalOfAddedElements is
     * displayed, but item lookups index into this full list.
     */
    private lateinit var dataSourceContent: List<SFLContentFeedItem>
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Number of feed items allowed on screen. It can exceed dataSourceContent.size after several
     * loadMoreData calls, which is why every read of it is clamped or compared against the size.
     */
    private var totalOfAddedElements = 0

    /**
     * Sets every lateinit field and starts the cap at minimumOfTotalElements. The layout may be
     * null and is handed to the helper as is; with a null listener, taps on item tiles do nothing.
     */
    constructor(
            context : Context,
            layout: SFLContentFeedLayout? = null,
            itemClickListener: OnItemClickListener? = null
    ) : this() {
        this.context = context
        this.layoutHelper = SFLContentFeedLayoutHelper(layout)
        this.dataSourceContent = layoutHelper.getDataSourceContent()
        this.itemClickListener = itemClickListener
        this.totalOfAddedElements = minimumOfTotalElements
    }

    // Position 0 is the header, so feed items start at position 1
    private fun getDataSourceContent(position : Int): SFLContentFeedItem {
        // Adapter position 3 maps to dataSourceContent[2]. Calling it with 0, the header position,
        // would ask for index -1 and throw, so callers rule out the header first.
        return this.dataSourceContent[position - 1]
    }

    /**
     * Raises the cap by one batch and redraws the whole list. With 20 items the cap goes 8, 16,
     * 24, showing 8, then 16, then all 20; at 24 shouldLoadingButtonDisplay turns false and the
     * loading row disappears.
     */
    internal fun loadMoreData() {
        totalOfAddedElements += additionalElementsToBeAdded
        notifyDataSetChanged()
    }


    /**
     * Takes an adapter position and passes the feed index, one lower, to the layout helper.
     * Holders call it with adapterPosition during bind.
     */
    fun getIsPanorama(position: Int): Boolean {
        return layoutHelper.getIsPanorama(position - 1)
    }

    /**
     * Called only from updateLayout when its flag asks for it, so otherwise an expanded cap
     * survives a layout change.
     */
    private fun resetToMinumumElements()  {
        totalOfAddedElements = minimumOfTotalElements
    }

    /**
     * True while some items are still hidden. With 8 items and a cap of 8 it is false and no
     * loading row is added; with 9 items and a cap of 8 it is true.
     */
    private fun shouldLoadingButtonDisplay() : Boolean {
        return (totalOfAddedElements < dataSourceContent.size)
    }


    /**
     * viewType comes from getItemViewType. The two negative constants are checked first, and any
     * other value indexes SFLContentFeedType.values(), so a value outside that array throws
     * ArrayIndexOutOfBoundsException. Several types share StandardTileCollectionViewCell but get
     * their own holder class, so that bind receives the matching item subtype.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {

        return if (viewType == HEADER) {
            val view : View = parent.inflate(R.layout.home_header, false)
            return HeaderViewHolder(view)
        } else if (viewType == VIEW_TYPE_LOADING) {
            val itemView = LoadingViewCell(parent.context)
            LoadingViewHolder(itemView)
        } else {
            // Any enum constant without its own branch below reaches the else branch and throws.
            when (SFLContentFeedType.values()[viewType]) {
                SFLContentFeedType.NEWS ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    NewsViewHolder(itemView)
                }
                SFLContentFeedType.EVENT ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    EventViewHolder(itemView)
                }
                SFLContentFeedType.TIP_OF_DAY ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    TipOfDayViewHolder(itemView)
                }
                SFLContentFeedType.REGION ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    RegionViewHolder(itemView)
                }
                SFLContentFeedType.FIXED_PLACE ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    FixedPlaceViewHolder(itemView)
                }
                SFLContentFeedType.WEBCAM ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    WebcamViewHolder(itemView)
                }
                SFLContentFeedType.WEATHER ->  {
                    val itemView = WeatherTileCollectionViewCell(parent.context)
                    WeatherViewHolder(itemView)
                }
                SFLContentFeedType.SKI_AREA_STATUS ->  {
                    val itemView = FacilityTileCollectionViewCell(parent.context)
                    SkiAreaViewHolder(itemView)
                }
                SFLContentFeedType.ALERT ->  {
                    val itemView = AlertTileCollectionViewCell(parent.context)
                    AlertViewHolder(itemView)
                }
                SFLContentFeedType.UNOWNED ->  {
                    val itemView = StandardTileCollectionViewCell(parent.context)
                    UnownedViewHolder(itemView)
                }
                else -> throw IllegalStateException("Illegal view type")
            }
        }
    }

    /**
     * Counts one extra slot for the header, plus one more for the loading row while items remain
     * hidden. Example: 20 items with a cap of 8 give 8 + 2 = 10 positions (header 0, items 1 to 8,
     * loading row 9); 20 items with a cap of 24 give 20 + 1 = 21.
     */
    override fun getItemCount(): Int {
        return if (shouldLoadingButtonDisplay()) {
            loadedDataSourceContent.size + 2
        } else {
            loadedDataSourceContent.size + 1
        }
    }

    fun isHeader(position: Int) = position == 0

    /**
     * The loading row sits just after the last visible item. When shouldLoadingButtonDisplay is
     * false that position equals getItemCount, so the test never matches a real row.
     */
    fun isLoadingButton(position: Int) = position == (loadedDataSourceContent.size + 1)

    /**
     * Header and loading rows return early, before the feed lookup, because neither holds an item.
     * For every other row, the holder's view type picks both the holder class and the item subtype
     * to cast to. The casts hold only while each item's type matches its class; otherwise a
     * ClassCastException is thrown. UNOWNED items are passed on without a cast.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {

        if (isHeader(position)) {
            (holder as HeaderViewHolder).bind(headerData)
            return
        }

        if (isLoadingButton(position)) {
            (holder as LoadingViewHolder).bind()
            return
        }

        val data = getDataSourceContent(position)

        when (SFLContentFeedType.values()[holder.itemViewType]) {
            SFLContentFeedType.NEWS       -> (holder as NewsViewHolder).bind(data as SFLContentFeedItem.NewsContentFeedItem)
            SFLContentFeedType.EVENT      -> (holder as EventViewHolder).bind(data as SFLContentFeedItem.EventContentFeedItem)
            SFLContentFeedType.TIP_OF_DAY -> (holder as TipOfDayViewHolder).bind(data as SFLContentFeedItem.TipOfDayContentFeedItem)
            SFLContentFeedType.REGION       -> (holder as RegionViewHolder).bind(data as SFLContentFeedItem.RegionContentFeedItem)
            SFLContentFeedType.FIXED_PLACE       -> (holder as FixedPlaceViewHolder).bind(data as SFLContentFeedItem.FixedPlaceContentFeedItem)
            SFLContentFeedType.WEBCAM       -> (holder as WebcamViewHolder).bind(data as SFLContentFeedItem.WebcamContentFeedItem)
            SFLContentFeedType.WEATHER      -> (holder as WeatherViewHolder).bind(data as SFLContentFeedItem.WeatherContentFeedItem)
            SFLContentFeedType.SKI_AREA_STATUS     -> (holder as SkiAreaViewHolder).bind(data as SFLContentFeedItem.SkiAreaStatusContentFeedItem)
            SFLContentFeedType.ALERT       -> (holder as AlertViewHolder).bind(data as SFLContentFeedItem.AlertContentFeedItem)
            SFLContentFeedType.UNOWNED       -> (holder as UnownedViewHolder).bind(data)
            else -> {
                throw IllegalStateException("the holder is neither 0 nor 1")
            }
        }
    }

    /**
     * The header is always at position 0, so only that row is redrawn. Passing null switches the
     * header back to its slogan.
     */
    fun setHeaderData(newObj : HeaderData?) {
        this.headerData = newObj
        notifyItemChanged(0)
    }

    /**
     * Order matters here. isFromNetwork is stored before notifyDataSetChanged, so the rebinds it
     * triggers see the new value. dataSourceContent is re-read from the helper after the helper's
     * update, so the visible prefix and item lookups use the new list. Without
     * resetToMinumumElements the current cap stays: a feed expanded to 24 keeps showing up to 24
     * items of the new list.
     */
    fun updateLayout(layout: SFLContentFeedLayout, resetToMinumumElements : Boolean = false, isFromNetwork: Boolean = false) {
        this.isFromNetwork = isFromNetwork
        this.layoutHelper.updateLayout(layout)
        this.dataSourceContent = layoutHelper.getDataSourceContent()
        if (resetToMinumumElements) {
            this.resetToMinumumElements()
        }
        this.notifyDataSetChanged()
    }

    /**
     * Example with a cap of 8 and 20 items: position 0 gives HEADER, position 9 gives
     * VIEW_TYPE_LOADING, and position 3 gives the ordinal of dataSourceContent[2].type. The header
     * test must come first, and the feed lookup runs only after both special rows are excluded.
     */
    override fun getItemViewType(position: Int): Int {

        return when {
            isHeader(position) -> HEADER
            isLoadingButton(position) -> VIEW_TYPE_LOADING
            else -> {
                val data = getDataSourceContent(position)
                data.type.ordinal
            }
        }
    }

    /**
     * The loading row reacts to clicks in two ways. A tap on its button or on the whole cell loads
     * the next batch, and a long press goes to the item listener.
     */
    inner class LoadingViewHolder(val view: LoadingViewCell) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {

        /**
         * Listeners are set on every bind because the holder is reused. The button's own listener
         * calls loadMoreData directly rather than going through onClick.
         */
        fun bind() {
            view.setOnLongClickListener(this@LoadingViewHolder)
            view.setOnClickListener(this@LoadingViewHolder)
            view.setLoadingButtonOnClickListener ( View.OnClickListener{
                loadMoreData()
            })
        }

        override fun onClick(v: View) {
            // The row holds no feed item, so a tap beside its button loads the next batch too.
            loadMoreData()
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }
    }

    inner class NewsViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.NewsContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        /**
         * adapterPosition is read when the click happens, not at bind time, so a reused holder
         * reports the item it shows now. It is NO_POSITION while the holder has no valid position,
         * for example after notifyDataSetChanged until the next layout, and the click is then
         * dropped.
         */
        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        /**
         * Returning false leaves the long press unconsumed, so the view also fires its click when
         * the press ends, and the listener can receive both callbacks.
         */
        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * The panorama image is used only when the layout marks this position as panorama and the
         * item has a panorama path. Otherwise the first non-null of the square image, the main
         * image and the first entry of images is shown, and null is passed when none exists.
         */
        override fun bind(item: SFLContentFeedItem.NewsContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@NewsViewHolder)
            view.setOnClickListener(this@NewsViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
            if (isPanorama && item.imagePanorama?.fullPath != null) {
                view.setIconImageURI(item.imagePanorama?.fullPath)
            } else {
                view.setIconImageURI(item.imageSquare?.fullPath ?: item.image?.fullPath ?: item.images?.firstOrNull()?.fullPath)
            }
        }
    }

    inner class EventViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.EventContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * Makes the same choice as the news tile, except that the localized image from
         * getImageLocale takes the place of the main image in the fallback chain.
         */
        override fun bind(item: SFLContentFeedItem.EventContentFeedItem, renderType : Int) {
            view.setOnLongClickListener(this@EventViewHolder)
            view.setOnClickListener(this@EventViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
            if (isPanorama && item.imagePanorama?.fullPath != null) {
                view.setIconImageURI(item.imagePanorama?.fullPath)
            } else {
                view.setIconImageURI(item.imageSquare?.fullPath ?: item.getImageLocale()?.fullPath ?: item.images?.firstOrNull()?.fullPath)
            }
        }
    }

    inner class TipOfDayViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.TipOfDayContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * Without a panorama match, only the square image is tried, so a tip that lacks one is
         * bound with a null URI.
         */
        override fun bind(item: SFLContentFeedItem.TipOfDayContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@TipOfDayViewHolder)
            view.setOnClickListener(this@TipOfDayViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
            if (isPanorama && item.imagePanorama?.fullPath != null) {
                view.setIconImageURI(item.imagePanorama?.fullPath)
            } else {
                view.setIconImageURI(item.imageSquare?.fullPath)
            }
        }
    }


    inner class RegionViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.RegionContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * Without a panorama match, falls back from the square image to the first entry of images.
         */
        override fun bind(item: SFLContentFeedItem.RegionContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@RegionViewHolder)
            view.setOnClickListener(this@RegionViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
            if (isPanorama && item.imagePanorama?.fullPath != null) {
                view.setIconImageURI(item.imagePanorama?.fullPath)
            } else {
                view.setIconImageURI(item.imageSquare?.fullPath ?: item.images?.firstOrNull()?.fullPath)
            }
        }
    }

    inner class FixedPlaceViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.FixedPlaceContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * Without a panorama match, falls back from the square image to the localized image from
         * getImageLocale.
         */
        override fun bind(item: SFLContentFeedItem.FixedPlaceContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@FixedPlaceViewHolder)
            view.setOnClickListener(this@FixedPlaceViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
            if (isPanorama && item.imagePanorama?.fullPath != null) {
                view.setIconImageURI(item.imagePanorama?.fullPath)
            } else {
                view.setIconImageURI(item.imageSquare?.fullPath ?: item.getImageLocale()?.fullPath)
            }
        }
    }


    inner class WebcamViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.WebcamContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * Unlike the other standard tiles, the webcam tile shows its single image string in every
         * layout; the panorama flag is only passed on to the cell, after the image is set.
         */
        override fun bind(item: SFLContentFeedItem.WebcamContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@WebcamViewHolder)
            view.setOnClickListener(this@WebcamViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val image = item.image
            // Reading item.image into a local lets the null test and Uri.parse work on the same
            // non-null value.
            if (isFromNetwork && image != null) {
                // Drop the cached picture so the fresh webcam image is loaded
                val uri = Uri.parse(image)
                Fresco.getImagePipeline().evictFromCache(uri)
                view.setIconImageURI(image)
            } else {
                view.setIconImageURI(image)
            }
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
        }
    }

    inner class WeatherViewHolder(val view: WeatherTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.WeatherContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * Weather tiles bind the title as info text, the minimum and maximum temperatures and an
         * icon from fullIcon. They ignore the panorama flag.
         */
        override fun bind(item: SFLContentFeedItem.WeatherContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@WeatherViewHolder)
            view.setOnClickListener(this@WeatherViewHolder)
            view.setInfoText(item.titleLocale)
            view.setMinTemp(item.tempMin)
            view.setMaxTemp(item.tempMax)
            view.setIconImageURI(item.fullIcon)
        }
    }

    inner class AlertViewHolder(val view: AlertTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.AlertContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * The tag line is a fixed string resource rather than the type's localized name, and the
         * title comes from getHeadlineLocale. No image is bound for alerts.
         */
        override fun bind(item: SFLContentFeedItem.AlertContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@AlertViewHolder)
            view.setOnClickListener(this@AlertViewHolder)
            view.setPlugInfoText(context.getString(R.string.importantInfo))
            view.setPriority(item.priority)
            view.setTitle(item.getHeadlineLocale())
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
        }
    }

    inner class SkiAreaViewHolder(val view: FacilityTileCollectionViewCell) : BaseViewHolder<SFLContentFeedItem.SkiAreaStatusContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        /**
         * startProgress takes the total facility count first and the open count second.
         */
        override fun bind(item: SFLContentFeedItem.SkiAreaStatusContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this@SkiAreaViewHolder)
            view.setOnClickListener(this@SkiAreaViewHolder)
            view.setInfoText(item.titleLocale)
            view.startProgress(item.facilityTotalCount, item.facilityOpenCount)
        }
    }




    /**
     * Its listeners are set but do nothing, and onLongClick returns false, so taps on the header
     * row have no effect.
     */
    inner class HeaderViewHolder(val view: View) : BaseViewHolder<ContentFeedCollectionAdapter.HeaderData>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
        }

        override fun onLongClick(v: View): Boolean {
            return false
        }

        /**
         * A non-null item hides the slogan, shows the greeting layout, and fills the GreetingView
         * with id reetingView with the name and greeting. A null item reverses the visibility. The
         * views are looked up again on every bind.
         */
        override fun bind(item: HeaderData?, renderType: Int) {

            view.setOnLongClickListener(this@HeaderViewHolder)
            view.setOnClickListener(this@HeaderViewHolder)
            item?.let {
                view.findViewById<GreetingView>(R.id.header_sloganView).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.header_greetingView).visibility = View.VISIBLE
                view.findViewById<GreetingView>(R.id.reetingView).setName(it.name)
                view.findViewById<GreetingView>(R.id.reetingView).setGreeting(it.greeting)
            } ?: kotlin.run {
                view.findViewById<GreetingView>(R.id.header_sloganView).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.header_greetingView).visibility = View.GONE
            }
        }
    }

    /**
     * Typed on SFLContentFeedableItem so that onBindViewHolder can pass the item without a cast.
     * It binds like a tip of the day, using only the square image when there is no panorama match.
     */
    inner class UnownedViewHolder(val view: StandardTileCollectionViewCell) : BaseViewHolder<SFLContentFeedableItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@ContentFeedCollectionAdapter, this@ContentFeedCollectionAdapter.getDataSourceContent(adapterPosition), v, adapterPosition)
            return false
        }

        override fun bind(item: SFLContentFeedableItem, renderType: Int) {
            view.setOnLongClickListener(this@UnownedViewHolder)
            view.setOnClickListener(this@UnownedViewHolder)
            view.setTitle(item.titleLocale)
            view.setPlugInfoText(context.getString(item.type.localizedResId))
            val isPanorama = getIsPanorama(adapterPosition)
            view.setIsPanorama(isPanorama)
            if (isPanorama && item.imagePanorama?.fullPath != null) {
                view.setIconImageURI(item.imagePanorama?.fullPath)
            } else {
                view.setIconImageURI(item.imageSquare?.fullPath)
            }
        }
    }
}
