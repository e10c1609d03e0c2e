// Stand-in for the base library at.generalsolutions.baselibrary: WebView with JavaScript, DOM storage and
// geolocation on, a "page ready" queue and optional opening of links outside the app.
package at.generalsolutions.baselibrary.view.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class BaseWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var blankLinkTarget = false
    private var pageReady = false
    private val onPageReady = ArrayList<() -> Unit>()
    private var client: WebViewClient? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        super.setWebViewClient(ReadyClient())
    }

    /** With true, link taps that leave the current site open in the device's browser (target "_blank"). */
    fun blankLinkTargetByDefault(blank: Boolean) {
        blankLinkTarget = blank
    }

    /** Runs [block] once the page being loaded has finished, or at once when it already has. */
    fun setIfPageReady(block: () -> Unit) {
        if (pageReady) block() else onPageReady.add(block)
    }

    override fun loadUrl(url: String) {
        // A script URL runs in the current page; any other URL starts a new page.
        if (!url.startsWith("javascript:")) pageReady = false
        super.loadUrl(url)
    }

    /** The given client keeps getting its callbacks; this view's own page tracking stays in front of it. */
    override fun setWebViewClient(client: WebViewClient) {
        this.client = client
    }

    private inner class ReadyClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url
            val leavesSite = url.scheme != "http" && url.scheme != "https" || url.host != Uri.parse(view.url ?: "").host
            if (blankLinkTarget && request.isForMainFrame && request.hasGesture() && leavesSite) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    return true
                } catch (e: ActivityNotFoundException) {
                    // nothing can show it outside: let the web view try
                }
            }
            return client?.shouldOverrideUrlLoading(view, request) ?: false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            pageReady = false
            client?.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            client?.onPageFinished(view, url)
            pageReady = true
            val blocks = ArrayList(onPageReady)
            onPageReady.clear()
            blocks.forEach { it() }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            client?.onReceivedError(view, request, error)
        }
    }
}
