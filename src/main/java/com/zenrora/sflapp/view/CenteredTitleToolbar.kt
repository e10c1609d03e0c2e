/*
 * Extends the appcompat Toolbar with three child views of its own (a centered title text, a
 * centered logo and an emergency button) and uses the style property to choose which of them show.
 * Each assignment to style runs one of four private style methods, which set the children's
 * visibility and the background to either transparent or the blue bitmap tiled. The init block
 * adds the children, then reads the toolbarMode XML attribute and assigns style from it, so a
 * style is applied once at inflation. The setTitle overrides send titles to the centered text
 * instead of the Toolbar's built-in title.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.zenrora.sflapp.R

class CenteredTitleToolbar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    Toolbar(context, attrs, defStyleAttr) {

    private val titleTextView = TextView(context)
    private val logoImageView = AppCompatImageView(context)
    private val emergencyButton = AppCompatImageButton(context)

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    enum class Style {
        QUICK_TOUR, HOME, DEDAULT, ROOT_DEDAULT
    }

    private var _centerTitle = true

    /**
     * The initial DEDAULT is written straight to the backing field without running the setter, so
     * no style method runs until init assigns the value read from XML.
     */
    var style: Style = Style.DEDAULT
        set(value) {
            field = value
            when (value) {
                Style.QUICK_TOUR -> styleQuickTour()
                Style.HOME -> styleHome()
                Style.DEDAULT -> styleDefault()
                Style.ROOT_DEDAULT -> styleRootDefault()
            }
        }
    /**
     * The JVM name applyStyle keeps this from clashing with the property setter, which already
     * compiles to setStyle(Style); both paths end in the same setter.
     */
    @JvmName("applyStyle") fun setStyle(value: Style) { style = value }

    init {
        with(titleTextView) {
            setTextAppearance(R.style.ToolbarTitleText)
            // Toolbar.LayoutParams with Gravity.CENTER puts the text in the middle of the bar
            // rather than after the navigation icon.
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }

        with(logoImageView) {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            setImageDrawable(resources.getDrawable(R.drawable.ic_sfl_logo_white_blue, context.theme))
        }

        setBackgroundResourceByEmergencyButton()

        addView(titleTextView)
        addView(emergencyButton)
        addView(logoImageView)

        with(context.theme.obtainStyledAttributes(attrs, R.styleable.CenteredTitleToolbar, 0, 0)) {
            // When the attribute is absent, getEnum returns DEDAULT, and the setter still runs, so
            // styleDefault is applied.
            style = getEnum(R.styleable.CenteredTitleToolbar_toolbarMode, Style.DEDAULT)
            recycle()
        }
    }

    private fun setBackgroundResourceByEmergencyButton() {
        // Resolves the theme's selectableItemBackground to a resource id, 0 when the theme does
        // not define it; the array can be recycled at once because only the int is kept.
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        val array = context.obtainStyledAttributes(attrs)
        val resId = array.getResourceId(0, 0)
        array.recycle()
        emergencyButton.setBackgroundResource(resId)
    }


    /**
     * Both overloads skip Toolbar's own title handling, so the text appears only in the centered
     * TextView.
     */
    override fun setTitle(title: CharSequence?) {
        titleTextView.text = title
    }

    override fun setTitle(titleRes: Int) {
        titleTextView.setText(titleRes)
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // getIdentifier returns 0 when no such platform dimension exists, and the method then
        // returns 0 instead of reading a size.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    private fun styleQuickTour() {
        logoImageView.visibility = View.GONE
        titleTextView.visibility = View.GONE
        with(emergencyButton) {
            visibility = View.GONE
        }
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun styleDefault() {
        logoImageView.visibility = View.GONE
        titleTextView.visibility = View.VISIBLE
        with(emergencyButton) {
            visibility = View.GONE
        }
        // Each call decodes the bitmap again and tiles it on both axes, so the image repeats
        // across the bar instead of stretching.
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.background_blue)
        val drawable = BitmapDrawable(resources, bitmap)
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        @Suppress("DEPRECATION")
        background = drawable
    }

    /**
     * Uses the same background as styleDefault and differs from it only by showing the emergency
     * button.
     */
    private fun styleRootDefault() {
        logoImageView.visibility = View.GONE
        titleTextView.visibility = View.VISIBLE
        with(emergencyButton) {
            visibility = View.VISIBLE
        }
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.background_blue)
        val drawable = BitmapDrawable(resources, bitmap)
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        @Suppress("DEPRECATION")
        background = drawable
    }

    private fun styleHome() {
        logoImageView.visibility = View.VISIBLE
        titleTextView.visibility = View.GONE
        with(emergencyButton) {
            visibility = View.VISIBLE
        }
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.background_blue)
        val drawable = BitmapDrawable(resources, bitmap)
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        @Suppress("DEPRECATION")
        background = drawable
    }
}

/**
 * getInt gives -1 for a missing attribute, which selects the default; any other value indexes the
 * constants in declaration order (1 gives HOME), so the attribute's values must follow that order.
 */
private inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T) =
    getInt(index, -1).let { if (it >= 0) enumValues<T>()[it] else default }
