/*
 * Binds CellContent items to NormalFacilityTableViewCell views for the inner list of
 * FacilitiesPagingViewCell. Each holder copies state, icon, title, content and difficulty into its
 * cell, and updateRes swaps the list and redraws all rows.
 */
package com.zenrora.sflapp.view.skiarea

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.generalsolutions.baselibrary.view.adapter.BaseViewHolder

class FacilitiesPagingViewCellListAdapter(private var itemRes: List<FacilitiesPagingViewCell.CellContent> = emptyList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class FacilitiesViewHolder(val view: NormalFacilityTableViewCell): BaseViewHolder<FacilitiesPagingViewCell.CellContent>(view) {
        /**
         * Every field is set on each bind, nulls included, because the cell may be recycled from
         * another row.
         */
        override fun bind(item: FacilitiesPagingViewCell.CellContent, renderType: Int) {
            view.openingState = item.state
            view.setIconDrawable(item.image)
            view.setTitle(item.title)
            view.setTimeSpan(item.content)
            view.setDifficultyState(item.difficulty)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FacilitiesViewHolder(NormalFacilityTableViewCell(parent.context))
    }

    override fun getItemCount(): Int {
        return itemRes.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates FacilitiesViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FacilitiesViewHolder).bind(itemRes[position])
    }

    fun updateRes(itemRes: List<FacilitiesPagingViewCell.CellContent>) {
        // Keeps the caller's list itself, so later changes to it show only after another
        // updateRes.
        this.itemRes = itemRes
        notifyDataSetChanged()
    }
}
