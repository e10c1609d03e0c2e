/*
 * Shows the "My SFL" menu as lists of tappable rows and switches between a logged-in and a
 * logged-off layout. onCreate reads the layout style from the launching intent, builds the row
 * sections through setupSectionContent and observes the view model's customer data to fill the
 * greeting and profile icon. Taps on rows come back through onClick, which routes on each row's
 * itemId to another screen, the push inbox or a browser. A successful logout switches the style to
 * logged off and rebuilds the sections, and repeated taps on the subtitle turn on a developer mode
 * flag kept in shared preferences.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import co.ralbevio.mobile.push.sdk.plugin.inbox.InboxMessagesClient
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.DividerItemDecorator
import com.zenrora.sflapp.view.ProfileIconButton
import com.zenrora.sflapp.viewcontroller.quicktour.LoginAndRegistrationActivity
import com.zenrora.sflapp.viewcontroller.setting.DeveloperOptionsActivity
import com.zenrora.sflapp.viewcontroller.setting.SettingsActivity
import kotlinx.android.synthetic.main.activity_mysfl_list.*
import org.jetbrains.anko.browse

/**
 * Acts as the adapter's item click listener, so every row built in setupSectionContent reports its
 * taps back to onClick here.
 */
class MySflListActivity : KodeinAppCompatActivity(), MySflListAdapter.OnItemClickListener {

    /**
     * Chooses which scroll container setupSectionContent makes visible and which sections it
     * fills.
     */
    enum class Style {
        IS_LOGGED_IN, IS_LOGGED_OFF
    }

    /**
     * Integer ids that setupSectionContent gives to each Config row and that onClick compares
     * against to pick the action.
     */
    class RowId {
        companion object {
            const val INTERESTS = 10
            const val ORDERING_HISTORY = 11
            const val MY_NEWS = 12
            const val BOOKMARKS = 13
            const val MY_DATA = 14
            const val SETTINGS = 15
            const val TIPS_AND_TRICKS = 16
            const val DATA_PROTECTION = 17
            const val IMPRINT = 18
            const val DEVELOPER_OPTIONS = 19
            const val NOTIFICATION_CENTER = 20
        }
    }

    private val tag = javaClass.simpleName
    /**
     * Resolved through Kodein by delegation, with this activity passed as the FragmentActivity
     * context for the lookup.
     */
    private val viewModel: MySflListViewModel by with(this as FragmentActivity).instance()
    /**
     * Starts as logged off, is replaced in onCreate by the intent extra and is set back to logged
     * off after a successful logout.
     */
    var style = Style.IS_LOGGED_OFF
    /**
     * Counts subtitle taps; a float that only ever grows by exactly 1, so the equality test
     * against 20f stays exact.
     */
    private var howManyTimesClickedForDeveloperMode = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mysfl_list)

        setSupportActionBar(toolbar)
        toolbar.setStyle(CenteredTitleToolbar.Style.DEDAULT)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.mySfl)

        // style passed via intent extras, logged off by default
        style = intent.extras?.getSerializable(IntentParameters.MY_SFL_STYLE.key) as? Style
            ?: Style.IS_LOGGED_OFF
        // Must run after style is read, because setupSectionContent decides on style which
        // containers and lists to fill.
        setupSectionContent(ConfSharedPreferenceDao.singleton().isDeveloperModeActive)

        // A null value shows the empty profile icon and matches no branch of the when. Loading and
        // Error leave the view unchanged, and only a Success with non-null data fills the toolbar
        // icon and greeting.
        viewModel.customerLiveData.observe(this) {
            if (it == null) {
                btn_profileIcon.setStyle(ProfileIconButton.Style.Empty)
            }
            when (it) {
                is ResponseListener.Loading -> {
                }
                is ResponseListener.Error -> {
                }
                is ResponseListener.Success -> {
                    if (it.response.data != null) {
                        setModelToView(it.response.data!!)
                    }
                }
            }
        }

        btn_profileIcon.setOnClickListener(object: ProfileIconButton.OnClickListener {
            override fun onClick(v: ProfileIconButton) {
                startActivity(Intent(this@MySflListActivity, ProfileActivity::class.java))
            }
        })

        button_loggedOff_signin.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MySflListActivity, LoginAndRegistrationActivity::class.java))
            }
        })

        button_loggedIn_signup.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a Success with non-null data switches to the logged-off layout. Any other
                // result leaves the current layout and style as they are.
                viewModel.logout {
                    if (it is ResponseListener.Success) {
                        if (it.response.data != null) {
                            style = Style.IS_LOGGED_OFF
                            setupSectionContent(ConfSharedPreferenceDao.singleton().isDeveloperModeActive)
                        }
                    }
                }
            }
        })

        // enables developer mode after enough taps on the subtitle
        textView_subTitle.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps 1 to 20 raise the counter from 0 to 20, and the 21st tap shows the toast
                // and sets the flag. If the flag is already on, every tap only increments, so the
                // toast never repeats. The developer row shows up only the next time
                // setupSectionContent runs, after logout or in a later onCreate.
                if (howManyTimesClickedForDeveloperMode == 20f && !ConfSharedPreferenceDao.singleton().isDeveloperModeActive) {
                    Toast.makeText(this@MySflListActivity, R.string.activatedTestModus, Toast.LENGTH_LONG).show()
                    ConfSharedPreferenceDao.singleton().isDeveloperModeActive = true
                } else {
                    howManyTimesClickedForDeveloperMode += 1
                }
            }
        })
    }

    /**
     * Builds fresh row configs on each call. Section 2 holds only "My data", and section 3 holds
     * settings, tips, notification center, data protection and imprint. Logged in shows both
     * sections in the logged-in container. Logged off shows only section 3 in its own container.
     * Each call sets new adapters on the visible lists.
     */
    internal fun setupSectionContent(isDeveloperModeActive: Boolean) {
        val myDataRes = MySflListAdapter.Config(itemId = RowId.MY_DATA,
            icon = resources.getDrawable(R.drawable.ic_profil_white_svg, theme),
            title = getString(R.string.myData),
            background = resources.getDrawable(R.drawable.icon_mysfl_background_blau, theme))
        val section2 = arrayListOf(myDataRes)
        val section3 = arrayListOf(
            MySflListAdapter.Config(itemId = RowId.SETTINGS,
                icon = resources.getDrawable(R.drawable.ic_einstellungen_white_svg, theme),
                title = getString(R.string.settings),
                background = resources.getDrawable(R.drawable.icon_mysfl_background_gelb, theme)),
            MySflListAdapter.Config(itemId = RowId.TIPS_AND_TRICKS,
                icon = resources.getDrawable(R.drawable.ic_tipps_tricks_white_svg, theme),
                title = getString(R.string.tipsAndTricks),
                background = resources.getDrawable(R.drawable.icon_mysfl_background_gelb, theme)),
            MySflListAdapter.Config(itemId = RowId.NOTIFICATION_CENTER,
                icon = resources.getDrawable(R.drawable.ic_inbox_white_svg, theme),
                title = getString(R.string.notificationCenter),
                background = resources.getDrawable(R.drawable.icon_mysfl_background_gelb, theme)),
            MySflListAdapter.Config(itemId = RowId.DATA_PROTECTION,
                icon = resources.getDrawable(R.drawable.ic_mehr_white_svg, theme),
                title = getString(R.string.dataProtection),
                background = resources.getDrawable(R.drawable.icon_mysfl_background_gelb, theme)),
            MySflListAdapter.Config(itemId = RowId.IMPRINT,
                icon = resources.getDrawable(R.drawable.ic_mehr_white_svg, theme),
                title = getString(R.string.imprint),
                background = resources.getDrawable(R.drawable.icon_mysfl_background_gelb, theme))
        )

        // Appended after the five fixed rows, so the developer entry is always the sixth and last
        // row of section 3. Its title is a literal rather than a string resource.
        if (isDeveloperModeActive) {
            section3.add(MySflListAdapter.Config(itemId = RowId.DEVELOPER_OPTIONS,
                icon = resources.getDrawable(R.drawable.ic_mehr_white_svg, theme),
                title = "Developer options",
                background = resources.getDrawable(R.drawable.icon_mysfl_background_gelb, theme)))
        }

        // The two branches also toggle the containers' visibility, so only one layout is shown at
        // a time.
        when (style) {
            Style.IS_LOGGED_IN -> { // visible: sections 2 and 3
                nestedScrollView_container_loggedIn.visibility = View.VISIBLE
                nestedScrollView_container_loggedOff.visibility = View.GONE

                // section 2
                recyclerView_loggedIn_section2.apply {
                    layoutManager = LinearLayoutManager(this@MySflListActivity)
                    adapter = MySflListAdapter(section2, this@MySflListActivity, this@MySflListActivity)
                    // The !! throws if the divider drawable cannot be loaded. Each call adds
                    // another decoration to the same RecyclerView.
                    val lineDecoration = ContextCompat.getDrawable(context, R.drawable.divider)!!
                    addItemDecoration(DividerItemDecorator(lineDecoration))
                }

                // section 3
                recyclerView_loggedIn_section3.apply {
                    layoutManager = LinearLayoutManager(this@MySflListActivity)
                    adapter = MySflListAdapter(section3,  this@MySflListActivity, this@MySflListActivity)
                    val lineDecoration = ContextCompat.getDrawable(context, R.drawable.divider)!!
                    addItemDecoration(DividerItemDecorator(lineDecoration))
                }
            }
            Style.IS_LOGGED_OFF -> { // visible: section 3
                nestedScrollView_container_loggedIn.visibility = View.GONE
                nestedScrollView_container_loggedOff.visibility = View.VISIBLE

                // section 3
                recyclerView_loggedOff_section3.apply {
                    layoutManager = LinearLayoutManager(this@MySflListActivity)
                    adapter = MySflListAdapter(section3,  this@MySflListActivity, this@MySflListActivity)
                    val lineDecoration = ContextCompat.getDrawable(context, R.drawable.divider)!!
                    addItemDecoration(DividerItemDecorator(lineDecoration))
                }
            }
        }
    }

    /**
     * Fills the toolbar and greeting from the signed-in customer; called only from the Success
     * branch of the observer.
     */
    private fun setModelToView(model: SSOCustomer) {
        // toolbar
        btn_profileIcon.setStyle(ProfileIconButton.Style.Edit(model.profileImage))

        // greeting
        textView_greeting_name.text = if (model.firstname.isNullOrEmpty()) model.emailUsername else model.firstname
    }

    /**
     * The toolbar's home/up arrow acts as back and returns true to consume the event. Other items
     * go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Routes on the Config's itemId only, ignoring adapter, view and position. INTERESTS does
     * nothing, and ids with no branch fall through silently.
     */
    override fun onClick(adapter: MySflListAdapter, itemRes: MySflListAdapter.Config, view: View, position: Int) {
        when (itemRes.itemId) {
            RowId.INTERESTS -> {
            }
            RowId.MY_DATA -> {
                startActivity(Intent(this, ProfileActivity::class.java))
            }
            RowId.TIPS_AND_TRICKS -> {
                startActivity(Intent(this, QuickTippActivity::class.java))
            }
            RowId.NOTIFICATION_CENTER -> {
                InboxMessagesClient.showInbox(this)
            }
            RowId.IMPRINT -> {
                // Anko's browse opens the link taken from a string resource with an ACTION_VIEW
                // intent. Data protection below works the same way.
                browse(getString(R.string.imprintLink))
            }
            RowId.DATA_PROTECTION -> {
                browse(getString(R.string.dataProtectionLink))
            }
            RowId.SETTINGS -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            RowId.DEVELOPER_OPTIONS -> {
                startActivity(Intent(this, DeveloperOptionsActivity::class.java))
            }
        }
    }
}
