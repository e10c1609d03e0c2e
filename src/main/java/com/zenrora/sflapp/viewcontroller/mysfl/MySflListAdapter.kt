package com.zenrora.sflapp.viewcontroller.mysfl

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.generalsolutions.baselibrary.extenstion.inflate
import at.generalsolutions.baselibrary.view.adapter.BaseViewHolder
import com.zenrora.sflapp.R

class MySflListAdapter(private var dataSource: ArrayList<Config> = arrayListOf(),
                       private val context: Context,
                       private var itemClickListener: OnItemClickListener? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ViewHolder(parent.inflate(R.layout.mysfl_row, false))

    override fun getItemCount(): Int = this.dataSource.count()

    /**
     * Only ViewHolder instances are created in onCreateViewHolder, so this cast always holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(dataSource[position])
    }

    inner class ViewHolder(val view: View) : BaseViewHolder<Config>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            // Does nothing while adapterPosition is -1 (the holder is pending removal), since
            // dataSource can't be indexed with it.
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onClick(this@MySflListAdapter, this@MySflListAdapter.dataSource[adapterPosition], v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.onLongClick(this@MySflListAdapter, this@MySflListAdapter.dataSource[adapterPosition], v, adapterPosition)
            // Returning false leaves the long press unconsumed, so Android still delivers onClick
            // on release and both callbacks fire.
            return false
        }

        /**
         * Listeners are reattached on every bind; setting them again replaces the previous ones.
         * renderType is ignored.
         */
        override fun bind(item: Config, renderType: Int) {
            this.view.setOnLongClickListener(this)
            this.view.setOnClickListener(this)

            view.findViewById<ImageView>(R.id.imageView_icon).setImageDrawable(item.icon)
            view.findViewById<TextView>(R.id.textView_title).text = item.title
            view.findViewById<ImageView>(R.id.imageView_icon).background = item.background

        }
    }

    /**
     * Both methods have empty default bodies, so implementers override only the callbacks they
     * need.
     */
    interface OnItemClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param adapter Adapter that has been clicked
         * @param view   The view that was clicked.
         * @param itemRes ItemRes Which generates the view
         * @param position The position in the array
         */
        fun onClick(adapter: MySflListAdapter, itemRes: Config, view: View, position: Int) {}

        /**
         * Called when a view has been clicked and held.
         *
         * @param adapter Adapter that has been clicked
         * @param view The view that was clicked and held.
         * @param position The position in the array
         */

        fun onLongClick(adapter: MySflListAdapter, itemRes: Config, view: View, position: Int) {}
    }


    data class Config(val icon: Drawable, val background: Drawable, val title: String, var itemId: Int)
}
