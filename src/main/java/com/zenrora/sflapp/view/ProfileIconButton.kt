/*
 * A compound view that inflates a profile layout into itself and shows one of three looks: the
 * profile image alone, the image with an edit button, or the image with a heart button. Assigning
 * style both stores the Style and updates the child views, and isLoggedIn is read back from that
 * stored Style. All three children send their clicks to one listener, which receives the whole
 * compound view.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zenrora.sflapp.R
import de.hdodenhof.circleimageview.CircleImageView

class ProfileIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnClickListener {
        fun onClick(v: ProfileIconButton)
    }

    sealed class Style {
        data class Edit(var newDrawable: Drawable?): Style()
        data class Set(var newDrawable: Drawable?):Style()
        object Empty: Style()
    }

    var mOnClickListener: OnClickListener? =  null
    /**
     * True for Edit and Set and false for Empty. The when over the sealed class must cover every
     * case, so adding a Style means updating this and the style setter.
     */
    val isLoggedIn:Boolean get() {
       return when(_style){
           is Style.Edit -> true
           is Style.Empty -> false
           is Style.Set -> true
       }
    }

    private var _style: Style = Style.Empty
    /**
     * Renamed on the JVM because the property's own setter already takes the setStyle signature.
     */
    @JvmName("applyStyle") fun setStyle(value: Style) { style = value }
    var style: Style
    get() = _style
    set(value) {
        this._style = value
            // Each branch looks the children up by id, so this setter only works once init has
            // inflated the layout.
            when(value){
            is Style.Edit -> {
                // A null drawable falls back to the default profile icon, so Edit(null) shows that
                // icon plus the edit button.
                if(value.newDrawable != null) findViewById<CircleImageView>(R.id.btn_profile).setImageDrawable(value.newDrawable) else findViewById<CircleImageView>(R.id.btn_profile).setImageResource(R.drawable.ic_profil_blue_svg)
                findViewById<AppCompatImageButton>(R.id.btn_heartButton).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.btn_editButton).visibility = View.VISIBLE
            }
            is Style.Empty ->
            {
                findViewById<CircleImageView>(R.id.btn_profile).setImageResource(R.drawable.ic_profil_blue_svg)
                findViewById<AppCompatImageButton>(R.id.btn_heartButton).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.btn_editButton).visibility = View.GONE
            }
            is Style.Set -> {
                if(value.newDrawable != null) findViewById<CircleImageView>(R.id.btn_profile).setImageDrawable(value.newDrawable) else findViewById<CircleImageView>(R.id.btn_profile).setImageResource(R.drawable.ic_profil_blue_svg)
                findViewById<AppCompatImageButton>(R.id.btn_heartButton).visibility = View.VISIBLE
                findViewById<AppCompatImageButton>(R.id.btn_editButton).visibility = View.GONE
            }
        }
    }

    init {
        // This must come first, because the style assignment and the listener wiring below find
        // children by id.
        inflate(context, R.layout.profile_icon,this )
        style = Style.Empty
        val btnEdit = findViewById<AppCompatImageButton>(R.id.btn_editButton)
        btnEdit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mOnClickListener?.onClick(this@ProfileIconButton)
            }
        })
        val profilIcon = findViewById<CircleImageView>(R.id.btn_profile)
        profilIcon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mOnClickListener?.onClick(this@ProfileIconButton)
            }
        })

        val btnHeart = findViewById<AppCompatImageButton>(R.id.btn_heartButton)
        // The listener is read at click time, so setting it after construction still takes effect.
        // With none set, clicks do nothing.
        btnHeart.setOnClickListener { mOnClickListener?.onClick(this@ProfileIconButton) }
    }

    fun setOnClickListener(l:OnClickListener) {
        mOnClickListener = l
    }

}

/**
 * Connects all four sides of view to the same sides of parentView by id, so both views need ids
 * and the set must still be applied to a layout.
 */
fun ConstraintSet.match(view:View, parentView:View){
    connect(view.id, ConstraintSet.TOP, parentView.id, ConstraintSet.TOP)
    connect(view.id, ConstraintSet.START, parentView.id, ConstraintSet.START)
    connect(view.id, ConstraintSet.END, parentView.id, ConstraintSet.END)
    connect(view.id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
}
