/*
 * Hosts a BaseWebView from the pia_webview_content layout and adds a return button for in-page
 * history. loadUrl sets a one-shot flag, so the next finished page clears the history and becomes
 * the start of back navigation. After every finished page, the button shows only when the web view
 * can go back. The other methods forward history calls to the inner web view.
 */
package com.zenrora.sflapp.view.webview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import at.generalsolutions.baselibrary.view.webview.BaseWebView
import com.zenrora.sflapp.R

class GeneralWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var webView: View
    /**
     * Set by loadUrl and reset in onPageFinished once the history has been cleared.
     */
    private var isFirstWebStard: Boolean = false

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        webView = layoutInflater.inflate(R.layout.pia_webview_content, this, false)
        addView(webView)

        // Scrollbars are drawn inside the padded area, overlaying the content.
        val baseWebView: BaseWebView = webView.findViewById(R.id.webView)
        baseWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Looking this up on the frame itself finds the button because the inflated layout was
        // added as a child just above.
        val returnButton = findViewById<AppCompatImageButton>(R.id.btn_returnButton)
        returnButton.setOnClickListener {
            if (webView.findViewById<BaseWebView>(R.id.webView).canGoBack()) {
                webView.findViewById<BaseWebView>(R.id.webView).goBack()
            }

        }

        baseWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
                // Example: loadUrl(A) finishes and the history is cleared, so canGoBack is false
                // and the button hides. Following a link to B then makes canGoBack true and shows
                // the button.
                if(isFirstWebStard){
                    view.clearHistory()
                    isFirstWebStard = false
                }
                if (view.canGoBack()) {
                    webView.findViewById<AppCompatImageButton>(R.id.btn_returnButton).visibility = View.VISIBLE

                } else {
                    webView.findViewById<AppCompatImageButton>(R.id.btn_returnButton).visibility = View.GONE
                }
            }

        }
    }

    fun loadUrl(url: String) {
        // Must be set before loading so that the onPageFinished call for this load sees it.
        isFirstWebStard = true
        webView.findViewById<BaseWebView>(R.id.webView).loadUrl(url)
    }

    fun canGoBack(): Boolean {
        return webView.findViewById<BaseWebView>(R.id.webView).canGoBack()
    }

    fun goBack() {
        webView.findViewById<BaseWebView>(R.id.webView).goBack()
    }

    fun goBackOrForward(steps: Int) {
        webView.findViewById<BaseWebView>(R.id.webView).goBackOrForward(steps)
    }

    fun canGoBackOrForward(steps: Int): Boolean {
        return webView.findViewById<BaseWebView>(R.id.webView).canGoBackOrForward(steps)
    }
}
