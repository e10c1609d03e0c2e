package com.zenrora.sflapp.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * TextInputLayout whose hint always stays collapsed above the field, also while the field is empty
 * and unfocused. TextInputLayout has no public switch for that, so its own collapse is called.
 */
class CollapsedHintTextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputLayout(context, attrs) {

    private val collapseHintMethod = TextInputLayout::class.java
        .getDeclaredMethod("collapseHint", Boolean::class.javaPrimitiveType).apply { isAccessible = true }
    private val hintExpandedField = TextInputLayout::class.java
        .getDeclaredField("hintExpanded").apply { isAccessible = true }

    override fun draw(canvas: Canvas) {
        if (hintExpandedField.getBoolean(this)) collapseHintMethod.invoke(this, false)
        super.draw(canvas)
    }
}
