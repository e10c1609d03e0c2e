/*
 * Shows a list of facility collections, one FacilitiesPagingViewCell per collection, with the
 * collection's localeDisplayName as the cell title and each contained facility turned into a
 * CellContent. getItemViewType picks a view type from a class simple-name hash, onCreateViewHolder
 * turns that number into a FacilitiesViewHolder, and onBindViewHolder fills the cell after
 * branching again on the item's runtime type. The three when blocks must list the same types,
 * because an item of any other SFLFacilitybleCollection type throws IllegalStateException as soon
 * as RecyclerView asks for its view type. Clicks flow back through the optional
 * OnItemClickListener with the item at the holder's current position.
 */
package com.zenrora.sflapp.viewcontroller.live.skiArea

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
// aliased so the library extension is used instead of the Resources member function
import at.generalsolutions.baselibrary.extenstion.getDrawable as getThemedDrawable
import com.zenrora.sflapp.dao.model.FunareaFacilities
import com.zenrora.sflapp.dao.model.KidsAndSpecialFacilities
import com.zenrora.sflapp.dao.model.LoipeFacilities
import com.zenrora.sflapp.dao.model.RestaurantFacilities
import com.zenrora.sflapp.dao.model.RopewayFacilities
import com.zenrora.sflapp.dao.model.SFLFacilitybleCollection
import com.zenrora.sflapp.dao.model.SlopesFacilities
import com.zenrora.sflapp.dao.model.TrailFacilities
import com.zenrora.sflapp.dao.model.WinterhikingFacilities
import com.zenrora.sflapp.view.skiarea.FacilitiesPagingViewCell

/**
 * itemRes is reassigned only by updateData. context supplies the resources and theme for ropeway
 * icons, while holders create their cells from the parent's context.
 */
class FacilitiesListAdapter(
    private val context: Context,
    private var itemRes: List<SFLFacilitybleCollection> = emptyList(),
    private var itemClickListener: OnItemClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount() = itemRes.size

    /**
     * Each branch reads the list field that its type holds: data for ropeways, slopes and loipes,
     * and facilities for the rest. It maps that list element by element, so an empty collection
     * still binds a titled cell with no entries. The cast to FacilitiesViewHolder holds because
     * onCreateViewHolder only ever returns that class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val res = itemRes[position]
        when (res) {
            is RopewayFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.data.map {
                        // Only ropeways get an icon, resolved from the lift type against the
                        // context theme, and only they use operatingTime as the cell content.
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = context.resources.getThemedDrawable(
                                it.liftType.getImageResId(),
                                context.theme
                            ),
                            title = it.name,
                            content = it.operatingTime
                        )
                    }
                )
            }
            is SlopesFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.data.map {
                        // Slopes and loipes show a difficulty instead of an icon or text. The
                        // remaining types below pass null for all three.
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = it.difficulty
                        )
                    }
                )
            }
            is LoipeFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.data.map {
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = it.difficulty
                        )
                    }
                )
            }
            is WinterhikingFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.facilities.map {
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = null
                        )
                    }
                )
            }
            is KidsAndSpecialFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.facilities.map {
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = null
                        )
                    }
                )
            }
            is FunareaFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.facilities.map {
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = null
                        )
                    }
                )
            }
            is TrailFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.facilities.map {
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = null
                        )
                    }
                )
            }
            is RestaurantFacilities -> {
                (holder as FacilitiesViewHolder).bind(
                    title = res.localeDisplayName,
                    item = res.facilities.map {
                        FacilitiesPagingViewCell.CellContent(
                            state = it.state,
                            image = null,
                            title = it.name,
                            content = null,
                            difficulty = null
                        )
                    }
                )
            }
            else -> throw IllegalStateException("no suitable type")
        }
    }

    /**
     * Returns the String hashCode of a class simple name. Every type except RestaurantFacilities
     * returns the RopewayFacilities value, so those seven share one recycling pool. A
     * SlopesFacilities item, for example, reports RopewayFacilities' hash and gets its holder from
     * the first branch of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemRes[position]) {
            is RopewayFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is SlopesFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is LoipeFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is WinterhikingFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is KidsAndSpecialFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is FunareaFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is TrailFacilities -> RopewayFacilities::class.java.simpleName.hashCode()
            is RestaurantFacilities -> RestaurantFacilities::class.java.simpleName.hashCode()
            else -> throw IllegalStateException("no suitable type")
        }
    }
    /**
     * Each listed hash maps to the same holder class, so the branch that matches does not change
     * the result. A value that is not listed throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RopewayFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            SlopesFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            LoipeFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            WinterhikingFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            KidsAndSpecialFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            FunareaFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            TrailFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            RestaurantFacilities::class.java.simpleName.hashCode() -> FacilitiesViewHolder(FacilitiesPagingViewCell(parent.context))
            else -> throw IllegalStateException("no suitable type")
        }
    }

    /**
     * The holder acts as its own click and long-click listener, and bind attaches it to the cell.
     */
    inner class FacilitiesViewHolder(val view: FacilitiesPagingViewCell) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while the holder is detached or its item has been
            // removed. Indexing itemRes with it would fail, so such clicks are dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@FacilitiesListAdapter, itemRes[adapterPosition], v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@FacilitiesListAdapter, itemRes[adapterPosition], v, adapterPosition)
            // Returning false leaves the long press unconsumed, so the view can still deliver a
            // regular click on release.
            return false
        }

        /**
         * Listeners are set again on every bind, so a recycled cell always reports to the holder
         * that currently owns it.
         */
        fun bind(title: String?, item: List<FacilitiesPagingViewCell.CellContent>) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTile(title)
            view.setDataSource(item)
        }
    }

    /**
     * The list is kept by reference, not copied. notifyDataSetChanged rebinds every visible row
     * because the adapter is not told which items changed.
     */
    fun updateData(data: List<SFLFacilitybleCollection>) {
        itemRes = data
        notifyDataSetChanged()
    }

    /**
     * Both methods have empty default bodies, so an implementer can override only the one it
     * needs. Each method receives the item at the clicked position together with that position.
     */
    interface OnItemClickListener {
        fun onClick(adapter: FacilitiesListAdapter, resItem: SFLFacilitybleCollection, view: View, position: Int) {}
        fun onLongClick(adapter: FacilitiesListAdapter, resItem: SFLFacilitybleCollection, view: View, position: Int) {}
    }
}
