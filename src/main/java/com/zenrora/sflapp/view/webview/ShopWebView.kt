/*
 * Wraps a single BaseWebView in a FrameLayout, inflated from the same pia_webview_content layout
 * PiaWebView uses. It exposes only URL loading, history navigation and the client setters, with no
 * info layers, listener or login handling. Every method looks up R.id.webView inside the inflated
 * root on each call.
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

class ShopWebView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var webView : View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // webView
        webView = inflater.inflate(R.layout.pia_webview_content, this, false)
        addView(webView)

        // Unlike PiaWebView, no blankLinkTargetByDefault call is made here.
        webView.findViewById<BaseWebView>(R.id.webView).scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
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
    /**
     * Negative steps move back and positive steps move forward; canGoBackOrForward tells whether
     * that many steps exist.
     */
    fun goBackOrForward(steps:Int) {
        webView.findViewById<BaseWebView>(R.id.webView).goBackOrForward(steps)
    }
    fun canGoBackOrForward(steps:Int):Boolean {
        return webView.findViewById<BaseWebView>(R.id.webView).canGoBackOrForward(steps)
    }

    fun setWebChromeClient(client: WebChromeClient) {
        webView.findViewById<BaseWebView>(R.id.webView).webChromeClient = client
    }
    fun setWebViewClient(client: WebViewClient) {
        webView.findViewById<BaseWebView>(R.id.webView).webViewClient = client
    }
}
