/*
 * Shows a swipeable tour of six pages, built from string and drawable resources, with a dot
 * indicator that follows the pager. The intent's style extra picks one of two modes. INFO mode has
 * a toolbar with an up arrow and hides the divider and both buttons. DEFAULT mode hides the
 * toolbar and keeps skip and login. A separate boolean extra shows a dialog that cannot be
 * cancelled and also updates the stored SSO expiration date. onCreate fills dataSource before the
 * adapter and the indicator read it.
 */
package com.zenrora.sflapp.viewcontroller.quicktour

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.ViewPager
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.viewcontroller.MainActivity
import kotlinx.android.synthetic.main.activity_quicktour.*

class QuickTourActivity : KodeinAppCompatActivity() {

    // Built once in onCreate, and its size sets both the page count and the number of dots.
    private lateinit var dataSource: ArrayList<QuickTourConfig>

    /* Style */

    enum class Style {
        INFO,
        DEFAULT
    }
    // Set from the launching intent in onCreate, and it falls back to DEFAULT when the extra is
    // missing or is not a Style.
    var style = Style.DEFAULT

    /* LIFECYCLE */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quicktour)

        // The toolbar becomes the action bar here and again in INFO mode; in DEFAULT mode it is
        // hidden later anyway.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        /* DATA SOURCE */

        dataSource = arrayListOf(
            QuickTourConfig(
                title = getString(R.string.quickTourConfigTitle1),
                subTitle = getString(R.string.quickTourConfigSubtitle1),
                detail = null,
                detailWithAttributedString =  HtmlCompat.fromHtml(getString(R.string.quickTourConfigDetail1), HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgroundImage = resources.getDrawable(R.drawable.illustration_we_are_family, theme)
            ),
            QuickTourConfig(
                title = getString(R.string.quickTourConfigTitle2),
                subTitle = getString(R.string.quickTourConfigSubtitle2),
                detail = null,
                detailWithAttributedString =  HtmlCompat.fromHtml(getString(R.string.quickTourConfigDetail2), HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgroundImage = resources.getDrawable(R.drawable.illustration_region, theme)
            ),
            QuickTourConfig(
                title = getString(R.string.quickTourConfigTitle3),
                subTitle = getString(R.string.quickTourConfigSubtitle3),
                detail = null,
                detailWithAttributedString =  HtmlCompat.fromHtml(getString(R.string.quickTourConfigDetail3), HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgroundImage = resources.getDrawable(R.drawable.illustration_interessen, theme)
            ),
            QuickTourConfig(
                title = getString(R.string.quickTourConfigTitle4),
                subTitle = getString(R.string.quickTourConfigSubtitle4),
                detail = null,
                detailWithAttributedString =  HtmlCompat.fromHtml(getString(R.string.quickTourConfigDetail4), HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgroundImage = resources.getDrawable(R.drawable.illustration_events, theme)
            ),
            QuickTourConfig(
                title = getString(R.string.quickTourConfigTitle5),
                subTitle = getString(R.string.quickTourConfigSubtitle5),
                detail = null,
                detailWithAttributedString =  HtmlCompat.fromHtml(getString(R.string.quickTourConfigDetail5), HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgroundImage = resources.getDrawable(R.drawable.illustration_notification, theme)
            ),
            QuickTourConfig(
                title = getString(R.string.quickTourConfigTitle6),
                subTitle = getString(R.string.quickTourConfigSubtitle6),
                detail = null,
                detailWithAttributedString =  HtmlCompat.fromHtml(getString(R.string.quickTourConfigDetail6), HtmlCompat.FROM_HTML_MODE_LEGACY),
                backgroundImage = resources.getDrawable(R.drawable.ic_pia, theme)
            )
        )

        /* VIEW PAPER */

        viewPaper.adapter = QuickTourAdapter(dataSource, this)
        viewPaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Only selection matters: the dots move when a new page is selected, not while the
            // user is dragging.
            override fun onPageSelected(position: Int) {
                linearLayout_walkthrough_dots.setDotsToPage(position)
            }
        })
        // The dot count must be set before a page is marked, for example six dots for the six
        // pages above.
        linearLayout_walkthrough_dots.setMaxSizePage(dataSource.size)
        // The listener only reports selections made after it is attached, so the first page is
        // marked by hand.
        linearLayout_walkthrough_dots.setDotsToPage(0)

        /* BUTTONS */

        button_login.setOnClickListener {
            // Unlike skip, login does not finish this activity, so it stays on the back stack
            // below the login screen.
            val intent = Intent(this, LoginAndRegistrationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        button_skip.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            // Finishing removes the tour from the back stack, so pressing back in MainActivity
            // does not return here.
            finish()
        }

        /* STYLE */

        style = (intent.extras?.getSerializable(IntentParameters.QUICK_TOUR_STYLE.key) as? Style) ?: Style.DEFAULT
        // The style only changes visibility and toolbar setup; pages and listeners are the same in
        // both modes.
        when (style) {
            Style.INFO -> {
                setSupportActionBar(toolbar)
                toolbar.style = CenteredTitleToolbar.Style.DEDAULT
                supportActionBar?.setDisplayShowHomeEnabled(true)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                // The title is empty, so only the up arrow shows in the toolbar.
                supportActionBar?.title = ""
                divider.visibility = View.GONE
                button_skip.visibility = View.GONE
                button_login.visibility = View.GONE
            }
            Style.DEFAULT -> {
                toolbar.visibility = View.GONE
            }
        }

        /* INFO DIALOG FOR LONG TIME TO THE LAST EXPIRATION DATE OF SSO TOKEN */

        if (intent.getBooleanExtra(IntentParameters.IS_THE_FIRST_LONG_TIME_AGO.key, false)) {

            // The dialog is informational only: it cannot be dismissed by back or by touching
            // outside, and OK just closes it.
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.isTheFirstTimeLongTimeAgoInfoTitle))
            builder.setMessage(getString(R.string.isTheFirstTimeLongTimeAgoInfoDetail))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
            // This runs right after show() returns, not when OK is pressed, so the date is updated
            // even if the user never confirms.
            ConfSharedPreferenceDao.singleton().updateExpirationDateForSSO()
        }
    }

    /* ACTIONS */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow behaves the same as the system back button.
            android.R.id.home -> {
                onBackPressed()
                true }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
