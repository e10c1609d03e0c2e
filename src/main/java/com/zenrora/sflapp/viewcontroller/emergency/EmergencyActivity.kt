/*
 * Shows emergency call information: a localized HTML info text, emergency number buttons, a button
 * that opens an external emergency app, and a ski emergency section that is visible only in
 * winter. On creation it sets the activity indicator to loading and asks the view model for the
 * app config. A success that carries data fills the view and sets the indicator to done; any other
 * response shows the error view. The error view's refresh button asks for the config again through
 * the view model's network-updating path. The number buttons report failed calls and missing call
 * permission back through this activity's listener methods.
 */
package com.zenrora.sflapp.viewcontroller.emergency

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import at.generalsolutions.baselibrary.extenstion.launchApp
import at.generalsolutions.baselibrary.service.FileManager
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.util.requestCallPhonePermission

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.Season
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.emergency.EmergencyNumberButtonView
import com.zenrora.sflapp.view.emergency.NotfallAppButtonView

import kotlinx.android.synthetic.main.activity_emergency.*

/**
 * Notfall-Nummern
 */
class EmergencyActivity : KodeinAppCompatActivity(), EmergencyNumberButtonView.OnStateListener {

    // Resolved from Kodein when first used, with this activity as the argument, so the view model
    // is scoped to this activity.
    private val viewModel : EmergencyViewModel by with(this as FragmentActivity).instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency)

        // Init Toolbar
        setSupportActionBar(toolbar)
        toolbar.setStyle(CenteredTitleToolbar.Style.DEDAULT)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.emergencyCall)

        // Set Info
        FileManager.singleton().getHtmlFileForLocale("emergency_info")?.let {
            // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the
            // single-argument overload. When no HTML file is found for the locale, the info text
            // is left as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView_info.text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            } else {
                textView_info.text = Html.fromHtml(it)
            }
        }

        // State Listener
        activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            // The main content is hidden while loading or in error and is shown only after the
            // indicator reaches done.
            override fun onStateError() { constraintLayout_main.visibility = View.GONE }
            override fun onStateLoading() { constraintLayout_main.visibility = View.GONE }
            override fun onStateDone() { constraintLayout_main.visibility = View.VISIBLE }
        })

        // Start Loading
        activityIndicator.isLoading()

        // Load App Config
        viewModel.loadAppConfig{
            // Only Error and Success are handled here; any other response, such as Loading, is
            // ignored because the indicator is already set to loading.
            when (it) {
                is ResponseListener.Error -> {
                    activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                }
                is ResponseListener.Success -> {
                    it.response.data?.let {
                        setModelToView(it)
                        activityIndicator.isDone()
                    } ?: run {
                        // Inside run, it is the Success response again, so a success without data
                        // still shows that response's error message if it has one.
                        activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                    }
                }
            }
        }

        // Reload Button
        activityIndicator.setUpErrorView(
            ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
                getString(R.string.refresh)) { manager ->
                viewModel.refreshAppConfig {
                    when (it) {
                        is ResponseListener.Loading -> {
                            // On refresh the indicator is driven through the manager passed to the
                            // error button, including the Loading state.
                            manager.isLoading()
                        }
                        is ResponseListener.Error -> {
                            manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)
                        }
                        is ResponseListener.Success -> {
                            it.response.data?.let {
                                setModelToView(it)
                                manager.isDone()
                            } ?: run {
                                // A refresh success without data always shows the generic error
                                // text rather than the response message.
                                manager.isError(R.string.errorHasOccurredInfo)
                            }
                        }
                    }
                }
            }
        )

        // Setup Buttons
        emergencyButton1.setStateListener(this)
        emergencyButton2.setStateListener(this)
        emergencyButton3.setStateListener(this)

        // Setup Emergency Button
        notfallAppButtonView_soseualp.setEventListener(object : NotfallAppButtonView.OnEventListener {
            override fun openApp() {
                // The store link is opened only when the app could not be launched.
                if (!launchApp(getString(R.string.link_packagename_emergency))) {
                    // Runs only when launchApp returns false; the store link from resources is
                    // then opened with ACTION_VIEW.
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(getString(R.string.link_appstore_emergency))
                    startActivity(i)
                }
            }
        })

    }

    // Called after both the first load and a refresh. WINTER shows the ski emergency number
    // section, and any other season hides it.
    fun setModelToView(resort: AppConfig) {
        if (resort.season == Season.WINTER) {
            linearLayout_skiEmergencyNumber.visibility = View.VISIBLE
        } else {
            linearLayout_skiEmergencyNumber.visibility = View.GONE
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Called by the number buttons when a call fails. The dialog can't be cancelled, so only OK
    // closes it, and OK does nothing else.
    override fun errorByCall() {
        // Display InfoBox
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.errorByEmergencyCallInfo))
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok, { _, _ -> })
        builder.create().show()
    }

    // Called by the number buttons when they lack call permission; here it only starts the
    // permission request.
    override fun haveNoPermission() {
        this.requestCallPhonePermission()
    }

}
