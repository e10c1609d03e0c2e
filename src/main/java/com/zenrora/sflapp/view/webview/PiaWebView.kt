/*
 * Hosts four stacked child layers inside a FrameLayout: a notice for when the web content isn't
 * available, a near-identical notice for users who aren't logged in, an introduction with an
 * acknowledge button, and a BaseWebView. All four are inflated and added once in init, and
 * showInfo then keeps exactly one of them visible, starting with the web layer. Button taps are
 * forwarded to an optional OnStateListener. The other methods delegate to the web view, including
 * login and logout, which write or clear localStorage by loading javascript: URLs.
 */
package com.zenrora.sflapp.view.webview

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import at.generalsolutions.baselibrary.view.webview.BaseWebView
import com.zenrora.sflapp.R
import org.jetbrains.anko.browse
import org.sufficientlysecure.htmltextview.HtmlTextView

class PiaWebView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the root of the inflated pia_webview_content layout, not the BaseWebView itself. Every
     * web method looks up R.id.webView inside it on each call.
     */
    private lateinit var webView : View
    private lateinit var introductoryInformationView: View
    private lateinit var notAvailablePiaInfoView: View
    private lateinit var notLoggedInPiaInfoView: View
    /**
     * Stays null until setStateListener is called. Until then taps do nothing, because every
     * callback is invoked with ?.
     */
    private var stateListener: OnStateListener? = null

    /**
     * Each callback has an empty default body, so an implementer overrides only the events it
     * handles.
     */
    interface OnStateListener {
        fun shouldUpdate() = Unit
        fun instructionIsUnderstood() = Unit
        fun registerNow() = Unit
    }

    fun setStateListener(l: OnStateListener?) {
        stateListener = l
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //  'not available piaInfo' view
        notAvailablePiaInfoView = inflater.inflate(R.layout.pia_notavailableinfo, this, false)
        // Inflating with attachToRoot false and then adding keeps the layout's own params.
        // Children stack in the order added, with the web layer added last and drawn on top.
        addView(notAvailablePiaInfoView)
        notAvailablePiaInfoView.findViewById<TextView>(R.id.textView_subTitle).text =
            context.getString(R.string.piaInfoTitle)
        notAvailablePiaInfoView.findViewById<TextView>(R.id.textView_detail).text =
            HtmlCompat.fromHtml(context.getString(R.string.piaInfoText),HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The button_update id is shared by both notices. Here it is labelled as an update button
        // and calls shouldUpdate, while the not-logged-in copy relabels it and calls registerNow.
        notAvailablePiaInfoView.findViewById<Button>(R.id.button_update).text =
            context.getText(R.string.piaUpdateButtonText)
        notAvailablePiaInfoView.findViewById<HtmlTextView>(R.id.textView_subDetail).text =
            HtmlCompat.fromHtml(context.getString(R.string.piaSubInfoText),HtmlCompat.FROM_HTML_MODE_LEGACY)
        // LinkMovementMethod makes the links in the HTML sub-detail text respond to taps.
        notAvailablePiaInfoView.findViewById<HtmlTextView>(R.id.textView_subDetail).movementMethod =
            LinkMovementMethod.getInstance()

        notAvailablePiaInfoView.findViewById<Button>(R.id.button_update).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                stateListener?.shouldUpdate()
            }

        })
        notAvailablePiaInfoView.findViewById<Button>(R.id.button_moreInfos).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Both notice layers open the same tourist board URL string through Anko's browse,
                // outside this view.
                context.browse(context.getString(R.string.descriptionTouristBoardUrl))
            }

        })

        // 'notLoggedIn piaInfo' view
        notLoggedInPiaInfoView = inflater.inflate(R.layout.pia_notavailableinfo, this, false)
        // This is a second, independent inflation of the same notice layout. Only the button label
        // and its callback differ from the first.
        addView(notLoggedInPiaInfoView)
        notLoggedInPiaInfoView.findViewById<TextView>(R.id.textView_subTitle).text =
            context.getString(R.string.piaInfoTitle)
        notLoggedInPiaInfoView.findViewById<TextView>(R.id.textView_detail).text =
            HtmlCompat.fromHtml(context.getString(R.string.piaInfoText),HtmlCompat.FROM_HTML_MODE_LEGACY)
        notLoggedInPiaInfoView.findViewById<Button>(R.id.button_update).text =
            context.getText(R.string.registerNow)
        notLoggedInPiaInfoView.findViewById<HtmlTextView>(R.id.textView_subDetail).text =
            HtmlCompat.fromHtml(context.getString(R.string.piaSubInfoText),HtmlCompat.FROM_HTML_MODE_LEGACY)
        notLoggedInPiaInfoView.findViewById<HtmlTextView>(R.id.textView_subDetail).movementMethod =
            LinkMovementMethod.getInstance()

        notLoggedInPiaInfoView.findViewById<Button>(R.id.button_update).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                stateListener?.registerNow()
            }

        })
        notLoggedInPiaInfoView.findViewById<Button>(R.id.button_moreInfos).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                context.browse(context.getString(R.string.descriptionTouristBoardUrl))
            }

        })

        // introductoryInformation view
        introductoryInformationView = inflater.inflate(R.layout.pia_introductoryinformation, this, false)
        addView(introductoryInformationView)
        introductoryInformationView.findViewById<Button>(R.id.button_understand).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Switches to the web layer; the instruction counts as understood.
                showInfo(InfoLayer.PIA)
                stateListener?.instructionIsUnderstood()
            }
        })

        // webView
        webView = inflater.inflate(R.layout.pia_webview_content, this, false)
        addView(webView)

        webView.findViewById<BaseWebView>(R.id.webView).scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
        // This is set to true at creation, and the public blankLinkTargetByDefault lets callers
        // change it later.
        webView.findViewById<BaseWebView>(R.id.webView).blankLinkTargetByDefault(true)

        // This call must come after all four lateinit fields are assigned, since showInfo touches
        // each one. Calling it earlier would throw UninitializedPropertyAccessException.
        showInfo(InfoLayer.PIA)
    }

    enum class InfoLayer {
        PIA_NOT_AVAILABLE,
        PIA_NOT_LOGGED_IN,
        INTRODUCTION,
        PIA
    }
    /**
     * Sets exactly one layer to VISIBLE and the other three to GONE, so hidden layers take no
     * space and get no taps. For example, INTRODUCTION hides the web view until the understand
     * button switches back to PIA.
     */
    fun showInfo(layer: InfoLayer) {
        when (layer) {
            InfoLayer.INTRODUCTION -> {
                introductoryInformationView.visibility = View.VISIBLE
                notAvailablePiaInfoView.visibility = View.GONE
                notLoggedInPiaInfoView.visibility = View.GONE
                webView.visibility = View.GONE
            }
            InfoLayer.PIA_NOT_AVAILABLE -> {
                introductoryInformationView.visibility = View.GONE
                notAvailablePiaInfoView.visibility = View.VISIBLE
                notLoggedInPiaInfoView.visibility = View.GONE
                webView.visibility = View.GONE
            }
            InfoLayer.PIA_NOT_LOGGED_IN -> {
                introductoryInformationView.visibility = View.GONE
                notAvailablePiaInfoView.visibility = View.GONE
                notLoggedInPiaInfoView.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }
            InfoLayer.PIA -> {
                introductoryInformationView.visibility = View.GONE
                notAvailablePiaInfoView.visibility = View.GONE
                notLoggedInPiaInfoView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

    fun setWebChromeClient(client: WebChromeClient) {
        webView.findViewById<BaseWebView>(R.id.webView).webChromeClient = client
    }

    fun setWebViewClient(client: WebViewClient) {
        webView.findViewById<BaseWebView>(R.id.webView).webViewClient = client
    }

    fun loadUrl(url: String) {
        webView.findViewById<BaseWebView>(R.id.webView).loadUrl(url)
    }

    fun blankLinkTargetByDefault(blank: Boolean) {
        webView.findViewById<BaseWebView>(R.id.webView).blankLinkTargetByDefault(blank)
    }

    /**
     * Doesn't run login immediately. It hands the call to BaseWebView's setIfPageReady, which
     * decides when the localStorage write happens.
     */
    fun loginAsyn(accommodationUUID:String, ssoToken: String, email: String) {
        webView.findViewById<BaseWebView>(R.id.webView).setIfPageReady { login(accommodationUUID,ssoToken, email) }
    }
    fun canGoBack(): Boolean {
        return webView.findViewById<BaseWebView>(R.id.webView).canGoBack()
    }
    fun goBack() {
        webView.findViewById<BaseWebView>(R.id.webView).goBack()
    }
    /**
     * As with WebView, negative steps go back and positive steps go forward in history.
     * canGoBackOrForward checks the same count beforehand.
     */
    fun goBackOrForward(steps:Int) {
        webView.findViewById<BaseWebView>(R.id.webView).goBackOrForward(steps)
    }
    fun canGoBackOrForward(steps:Int):Boolean {
        return webView.findViewById<BaseWebView>(R.id.webView).canGoBackOrForward(steps)
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")

    /**
     * Builds a javascript: URL that stores the token and email under keys formed from the
     * accommodation UUID plus a suffix; for UUID u1 the keys are u1__sso_token and u1__sso_email.
     * escapeJs doubles backslashes before escaping quotes, so the backslashes it adds aren't
     * escaped again: a'b becomes a\'b.
     */
    fun login(accommodationUUID:String, ssoToken: String, email: String) {

        val js = """
            javascript:(function() {
                localStorage.setItem('${escapeJs(accommodationUUID)}${"__sso_token"}','${escapeJs(ssoToken)}');
                localStorage.setItem('${escapeJs(accommodationUUID)}${"__sso_email"}','${escapeJs(email)}');
            })()
            """
        // A javascript: URL runs in whatever page is loaded at that moment, so the keys land in
        // that page's localStorage.
        webView.findViewById<BaseWebView>(R.id.webView).loadUrl(js)
    }
    fun logout() {

        // Deletes every localStorage key, the stored credentials ("__sso_email", "__sso_token") of
        // every accommodation included, so the page is signed out.
        val js= """
            javascript:(function() {
                for (x in localStorage) {
                    localStorage.removeItem(x);
                }
            })()
            """
        webView.findViewById<BaseWebView>(R.id.webView).loadUrl(js)
    }
    /**
     * Defers logout through setIfPageReady, the same way loginAsyn defers login.
     */
    fun logoutAsyn() {

        webView.findViewById<BaseWebView>(R.id.webView).setIfPageReady { logout() }
    }


}
