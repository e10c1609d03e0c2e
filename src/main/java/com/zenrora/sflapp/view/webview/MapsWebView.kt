/*
 * Hosts a BaseWebView from the same pia_webview_content layout as GeneralWebView, but installs no
 * clients and no button of its own. Callers attach behaviour through setWebChromeClient and
 * setWebViewClient and navigate through the forwarding methods. Each of these methods looks up the
 * inner web view by id on every call.
 */
package com.zenrora.sflapp.view.webview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.FrameLayout
import at.generalsolutions.baselibrary.view.webview.BaseWebView
import com.zenrora.sflapp.R

class MapsWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var webView: View

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        webView = layoutInflater.inflate(R.layout.pia_webview_content, this, false)
        addView(webView)

        // Scrollbars are drawn inside the padded area, overlaying the content.
        val baseWebView: BaseWebView = webView.findViewById(R.id.webView)
        baseWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
    }

    fun loadUrl(url: String) {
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

    /**
     * A negative steps value goes back and a positive one goes forward. The result is true only if
     * that many history entries exist in that direction.
     */
    fun canGoBackOrForward(steps: Int): Boolean {
        return webView.findViewById<BaseWebView>(R.id.webView).canGoBackOrForward(steps)
    }

    fun setWebChromeClient(client: WebChromeClient) {
        webView.findViewById<BaseWebView>(R.id.webView).webChromeClient = client
    }

    /**
     * Replaces any earlier client, so page events reach only the last one set.
     */
    fun setWebViewClient(client: WebViewClient) {
        webView.findViewById<BaseWebView>(R.id.webView).webViewClient = client
    }
}
