/*
 * Shows a web page in a screen with a centered toolbar and an up button. The page address comes
 * from the launching intent's extras, and the page loads once, during creation.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.os.Bundle
import android.view.MenuItem

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.CenteredTitleToolbar
import kotlinx.android.synthetic.main.activity_fixedplace_webview.*

class FixedPlaceWebViewActivity : KodeinAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fixedplace_webview)
        // The toolbar must be the action bar before the supportActionBar calls below can take
        // effect.
        setSupportActionBar(toolbar)

        toolbar.style = CenteredTitleToolbar.Style.DEDAULT
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.mySfl)

        // The address is required: if the extras or the key are missing, `!!` throws and creation
        // fails.
        val url = intent.extras?.getString(IntentParameters.WEBSITE_URL.key)!!
        webView?.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar's up arrow acts like the back button, so it returns to the previous
            // screen.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
