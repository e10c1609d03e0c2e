/*
 * Builds a RecyclerView row for one facility by inflating normal_facility_row into this
 * FrameLayout and filling its title, optional icon, optional operating hours, difficulty suffix
 * and opening state. Every setter looks up its child view by id on each call and writes to it
 * directly. Only openingState keeps a value of its own. The icon and hours start hidden in init
 * and appear only after a non-null value is passed. Because rows can be reused, passing null hides
 * them again.
 */
package com.zenrora.sflapp.view.skiarea

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AttachmentDifficultyState
import com.zenrora.sflapp.dao.model.AttachmentOpeningState

class NormalFacilityTableViewCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning a value sets the status text, its colour and the status image from the enum's
     * resource ids. NOT_DEFINED reuses the closed image. The initial default does not run this
     * setter, so the views keep their layout content until the first assignment.
     */
    open var openingState: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED
        set(value) {
            field = value

            when(value) {
                AttachmentOpeningState.OPEN -> {
                    this.findViewById<TextView>(R.id.textView_openStatus).text = context.getString(value.localeDescriptionResId)
                    this.findViewById<TextView>(R.id.textView_openStatus).setTextColor(context.getColor(value.colorId))
                    this.findViewById<ImageView>(R.id.imageView_openingState).setImageDrawable(context.resources.getDrawable(R.drawable.ic_anlage_offen, context.theme))
                }
                AttachmentOpeningState.CLOSE -> {
                    this.findViewById<TextView>(R.id.textView_openStatus).text = context.getString(value.localeDescriptionResId)
                    this.findViewById<TextView>(R.id.textView_openStatus).setTextColor(context.getColor(value.colorId))
                    this.findViewById<ImageView>(R.id.imageView_openingState).setImageDrawable(context.resources.getDrawable(R.drawable.ic_anlage_geschlossen, context.theme))
                }
                AttachmentOpeningState.IN_PREPARATION -> {
                    this.findViewById<TextView>(R.id.textView_openStatus).text = context.getString(value.localeDescriptionResId)
                    this.findViewById<TextView>(R.id.textView_openStatus).setTextColor(context.getColor(value.colorId))
                    this.findViewById<ImageView>(R.id.imageView_openingState).setImageDrawable(context.resources.getDrawable(R.drawable.ic_anlage_vorbereitung, context.theme))
                }
                AttachmentOpeningState.NOT_DEFINED -> {
                    this.findViewById<TextView>(R.id.textView_openStatus).text = context.getString(value.localeDescriptionResId)
                    this.findViewById<TextView>(R.id.textView_openStatus).setTextColor(context.getColor(value.colorId))
                    this.findViewById<ImageView>(R.id.imageView_openingState).setImageDrawable(context.resources.getDrawable(R.drawable.ic_anlage_geschlossen, context.theme))
                }
            }
        }

    /**
     * Inflating must come first, because every findViewById below and in the setters searches the
     * inflated children.
     */
    init {
        inflate(context, R.layout.normal_facility_row, this)

        // These start as GONE so that a row that never receives hours or an icon takes no space
        // for them.
        this.findViewById<TextView>(R.id.textView_timeSpan).visibility = View.GONE
        this.findViewById<ImageView>(R.id.imageView_icon).visibility = View.GONE

        // Makes the row fill the RecyclerView's width and wrap its content in height.
        this.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: String?) {
        this.findViewById<TextView>(R.id.textView_title).text = title
    }

    fun setIconDrawable(icon: Drawable?) {
         // A non-null drawable is shown and made visible. Null sets the icon to GONE rather than
         // clearing it, so the old drawable stays set but unseen.
         if (icon != null) {
             this.findViewById<ImageView>(R.id.imageView_icon).setImageDrawable(icon)
             this.findViewById<ImageView>(R.id.imageView_icon).visibility = View.VISIBLE
         } else {
             this.findViewById<ImageView>(R.id.imageView_icon).visibility = View.GONE
         }
    }

    @SuppressLint("SetTextI18n")
    fun setTimeSpan(timeSpan: String?) {
        // The label is joined to the value with a colon, so "08:30 - 16:00" gives the
        // operatingHours string plus ": 08:30 - 16:00". Null hides the field.
        if (timeSpan != null) {
            this.findViewById<TextView>(R.id.textView_timeSpan).text = context.getString(R.string.operatingHours) + ": " + timeSpan
            this.findViewById<TextView>(R.id.textView_timeSpan).visibility = View.VISIBLE
        } else {
            this.findViewById<TextView>(R.id.textView_timeSpan).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun setDifficultyState(difficulty: AttachmentDifficultyState?) {

        // Null and NOT_DEFINED both clear the text. Any other state is shown after a " - "
        // separator, for example " - " plus that state's localized description.
        if (difficulty != null && difficulty != AttachmentDifficultyState.NOT_DEFINED) {
            this.findViewById<TextView>(R.id.textView_difficultyState).text = " - " + context.getString(difficulty.localeDescriptionResId)
        }
        else {
            this.findViewById<TextView>(R.id.textView_difficultyState).text = null
        }
    }
}
