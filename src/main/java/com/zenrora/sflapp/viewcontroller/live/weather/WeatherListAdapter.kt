/*
 * Shows a list of SFLWeather days, one WeatherViewCell per row, with a summary view and a detail
 * view. Clicks go first to the optional listener, then toggle the cell's expansion. The adapter
 * field previousExpandedCell is shared by all holders and is used to collapse the last clicked
 * cell when another one is clicked. updateWeather swaps the list, clears that field and rebinds
 * every row.
 */
package com.zenrora.sflapp.viewcontroller.live.weather

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.generalsolutions.baselibrary.view.adapter.BaseViewHolder

import com.zenrora.sflapp.dao.model.SFLWeather
import com.zenrora.sflapp.view.WeatherViewCell

import java.text.SimpleDateFormat
import java.util.Date

class WeatherListAdapter(private var itemRes: List<SFLWeather> = ArrayList(), private var itemClickListener: OnItemClickListener? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * Holds a view, not a position, so after recycling it may show another day. It is the last
	 * clicked cell, which may already be collapsed.
	 */
	private var previousExpandedCell: WeatherViewCell? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// viewType is ignored, so every row uses the same cell type.
		return WeatherViewHolder(WeatherViewCell(parent.context))
	}

	override fun getItemCount() = itemRes.count()

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as WeatherViewHolder).bind(itemRes[position])
	}

	inner class WeatherViewHolder(val view: WeatherViewCell): BaseViewHolder<SFLWeather>(view), View.OnClickListener, View.OnLongClickListener {
		override fun onClick(v: View) {
			// The listener is told about the click before the cell toggles, with the holder's
			// current adapterPosition.
			itemClickListener?.onClick(this@WeatherListAdapter, itemRes[adapterPosition], v, adapterPosition)
			view.isExpanded(!view.isExpanded())

			// Only one cell stays expanded at a time
			previousExpandedCell?.also {
				if(it != view) {
					it.isExpanded(false)
				}
			}
			previousExpandedCell = view
		}

		override fun onLongClick(v: View): Boolean {
			itemClickListener?.onLongClick(this@WeatherListAdapter, itemRes[adapterPosition], v, adapterPosition)
			// Returning false leaves the long click unconsumed.
			return false
		}


		@SuppressLint("SimpleDateFormat")
		override fun bind(item: SFLWeather, renderType: Int) {
			view.setOnLongClickListener(this)
			view.setOnClickListener(this)
			// A recycled cell starts collapsed, whichever day it showed before.
			view.isExpanded(false, false)

			// The "EEEE" pattern gives the full weekday name in the default locale, and Date reads
			// dateTimestamp as milliseconds since the epoch.
			view.foregroundView.title = SimpleDateFormat("EEEE").format(Date(item.dateTimestamp))
			view.foregroundView.detail = item.date
			view.foregroundView.setIconURI(item.fullIcon)

			view.containerView.wather = item
			view.containerView.day = SimpleDateFormat("EEEE").format(Date(item.dateTimestamp))
			view.containerView.setIconURI(item.fullIcon)
			view.containerView.dayShortInfo = item.date
		}
	}

	/**
	 * The methods have empty default bodies, so an implementer overrides only the events it needs.
	 */
	interface OnItemClickListener {
		fun onClick(adapter: WeatherListAdapter, itemRes: SFLWeather, view: View, position: Int) {}
		fun onLongClick(adapter: WeatherListAdapter, itemRes: SFLWeather, view: View, position: Int) {}
	}

	fun updateWeather(itemRes: List<SFLWeather>) {
		this.itemRes = itemRes

		// Cleared because notifyDataSetChanged rebinds every row, and bind collapses each one.
		previousExpandedCell = null

		notifyDataSetChanged()
	}

}
