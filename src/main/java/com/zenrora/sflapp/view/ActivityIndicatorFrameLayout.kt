/*
 * A FrameLayout that stacks an error view under a loading view and shows one of them, or neither,
 * by state. Callers drive it with isLoading, isError and isDone, which set visibility and message
 * text and then notify an optional OnStateListener. The error view's button passes an ErrorManager
 * to the closure given through setUpErrorView, so that closure can show a spinner inside the error
 * view, report a new error, or finish with isDone. The XML padding attributes become margins on
 * both inflated roots.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.zenrora.sflapp.R
import kotlinx.android.synthetic.main.activityindicator_error_state.view.*
import kotlinx.android.synthetic.main.activityindicator_loading_state.view.*

class ActivityIndicatorFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    enum class StateMode {
        LOADING,
        ERROR,
        DONE
    }

    interface OnStateListener {
        fun onStateLoading()
        fun onStateError()
        fun onStateDone()
    }

    private var errorButtonIsClicked: ((ErrorManager) -> Unit)? = null

    private var stateListener: OnStateListener? = null

    // Starts as LOADING, matching the loading view being on screen after init; only
    // switchStateMode writes it.
    private var _state = StateMode.LOADING
    private var errorManager = ErrorManager()
    private lateinit var errorView: View
    private lateinit var loadingView: View

    init {
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        errorView = inflater.inflate(R.layout.activityindicator_error_state, this, false)
        addView(errorView)
        // The error view's own spinner starts hidden; ErrorManager.isLoading shows it.
        errorView.progressBar_error.visibility = View.GONE
        // The closure is read at click time, so one set later by setUpErrorView still applies;
        // with none set, the click does nothing.
        errorView.button_error.setOnClickListener { errorButtonIsClicked?.invoke(errorManager) }

        loadingView = inflater.inflate(R.layout.activityindicator_loading_state, this, false)

        // The padding attributes are applied as margins of both root layouts
        var ary = context.theme.obtainStyledAttributes(attrs, R.styleable.ActivityIndicatorFrameLayout, 0, 0)
        // One LayoutParams object is shared by both roots, so their margins are equal; an
        // attribute that is absent or 0 leaves that margin at its default.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val paddingLeft = ary.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_paddingLeft, 0)
        if (paddingLeft > 0) layoutParams.leftMargin = paddingLeft
        val paddingTop = ary.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_paddingTop, 0)
        if (paddingTop > 0) layoutParams.topMargin = paddingTop
        val paddingRight = ary.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_paddingRight, 0)
        if (paddingRight > 0) layoutParams.rightMargin = paddingRight
        val paddingBottom = ary.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_paddingBottom, 0)
        if (paddingBottom > 0) layoutParams.bottomMargin = paddingBottom
        // Recycled only after all four reads, since the typed array can't be read afterwards.
        ary.recycle()
        loadingView.linearLayout_loading_root.layoutParams = layoutParams
        errorView.linearLayout_error_root.layoutParams = layoutParams

        // Added last, so the loading view draws above the error view.
        addView(loadingView)
    }

    fun setStateListener(l: OnStateListener?) {
        stateListener = l
    }

    private fun switchStateMode(mode: StateMode) {
        when (mode) {
            StateMode.LOADING -> {
                _state = mode
                errorView.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
                // Clearing both texts drops any earlier error message; isLoading then writes the
                // loading text.
                errorView.textView_error.text = null
                loadingView.textView_loading.text = null
            }
            StateMode.ERROR -> {
                _state = mode
                errorView.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
            }
            StateMode.DONE -> {
                _state = mode
                errorView.visibility = View.GONE
                loadingView.visibility = View.GONE
            }
        }
    }

    // If several WithErrorButton entries are passed, the last one's title and closure win, because
    // each entry overwrites them.
    fun setUpErrorView(vararg configuration: ErrorConfig) {
        configuration.forEach {
            when (it) {
                is ErrorConfig.WithErrorButton -> {
                    errorButtonIsClicked = it.closure
                    errorView.button_error.text = it.title
                    errorView.button_error.visibility = View.VISIBLE
                }
            }
        }
    }

    // A given resource id is resolved to a string first; null falls through to the default loading
    // text.
    fun isLoading(@StringRes messageId: Int? = null) = isLoading(messageId?.let { context.getString(it) })

    private fun isLoading(message: String? = null) {
        // For example, isLoading() with no id shows R.string.loading.
        val text = message ?: context.getString(R.string.loading)
        switchStateMode(StateMode.LOADING)
        loadingView.textView_loading.text = text
        stateListener?.onStateLoading()
    }

    fun isDone() {
        switchStateMode(StateMode.DONE)
        stateListener?.onStateDone()
    }

    fun isError(@StringRes messageId: Int? = null) = isError(messageId?.let { context.getString(it) })

    private fun isError(message: String? = null) {
        switchStateMode(StateMode.ERROR)
        // The listener is notified before the new message is written to the error text.
        stateListener?.onStateError()
        errorView.textView_error.text = message
    }

    sealed class ErrorConfig {
        data class WithErrorButton(var title: String, var closure: ((ErrorManager) -> Unit)? = null) : ErrorConfig()
    }

    // Changes the error view's progress bar, icon and text; isDone also leaves the error state.
    inner class ErrorManager {
        /**
         * These methods change only the error view's spinner, icon and text, without touching the
         * outer state, except isDone.
         */
        fun isError(@StringRes messageId: Int? = null) = isError(messageId?.let { context.getString(it) })

        fun isError(message: String? = null) {
            errorView.progressBar_error.visibility = View.GONE
            errorView.imageView_errorIcon.visibility = View.VISIBLE
            errorView.textView_error.text = message
        }

        fun isLoading() {
            errorView.progressBar_error.visibility = View.VISIBLE
            errorView.imageView_errorIcon.visibility = View.GONE
        }

        fun isDone() {
            errorView.progressBar_error.visibility = View.GONE
            errorView.imageView_errorIcon.visibility = View.VISIBLE
            // Calls the outer isDone, which hides both views and notifies the listener.
            this@ActivityIndicatorFrameLayout.isDone()
        }
    }
}
