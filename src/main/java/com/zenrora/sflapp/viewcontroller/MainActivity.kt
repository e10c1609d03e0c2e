/*
 * Hosts the app's main screen: a toolbar with a profile icon and an emergency action, plus a
 * bottom navigation bar whose tabs each swap a new fragment into the container. The customer
 * loaded by the view model sets the profile icon's style. Because that icon exists only after the
 * options menu is inflated, callers go through getProfileIconButtonAsync, which queues work in
 * MenuCallback until onCreateOptionsMenu runs it. Deeplink extras from the launch intent, later
 * intents and activity results pick a tab. The in-app update manager gets the lifecycle and result
 * events and offers a restart once a download finishes.
 */
package com.zenrora.sflapp.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import at.generalsolutions.baselibrary.extenstion.getVisibleFragment
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.util.LocalizedString
import co.ralbevio.mobile.push.sdk.plugin.inapp.InAppManager
import co.ralbevio.mobile.push.sdk.plugin.inapp.InAppStorage
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.AppDeeplinkKeys
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.service.SimplyAppUpdateManager
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.view.ProfileIconButton
import com.zenrora.sflapp.viewcontroller.emergency.EmergencyActivity
import com.zenrora.sflapp.viewcontroller.home.HomeFragment
import com.zenrora.sflapp.viewcontroller.live.LiveFragment
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayFragment
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListActivity
import com.zenrora.sflapp.viewcontroller.region.RegionFragment
import com.zenrora.sflapp.viewcontroller.shop.ShopFragment
import java.util.concurrent.CopyOnWriteArrayList
import mu.KLogger
import mu.KotlinLogging

class MainActivity : KodeinAppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds profile-icon work queued before the menu exists; it gets the toolbar's profile menu
     * item when the menu is ready.
     */
    fun interface OnMenuIsCreateCallback {
        fun onMenuIsReady(menuItem: MenuItem)
    }

    val logger: KLogger = KotlinLogging.logger { }
    /**
     * The view model is resolved through Kodein with this activity as context.
     */
    private val viewModel: MainViewModel by with(this as FragmentActivity).instance()

    // region Field
    private val tag = javaClass.simpleName
    /**
     * Holds the page index that LiveFragment is created with; showLiveTab sets it only around its
     * own tab selection, so it is 0 the rest of the time.
     */
    private var liveTabPosition = 0
    /**
     * Stays null until onCreateOptionsMenu finds the button in the profile item's action view.
     */
    private var profileIcon: ProfileIconButton? = null
    private var menuCallback = MenuCallback()
    private lateinit var updateManager: SimplyAppUpdateManager
    // endregion // field

    // region public Method
    @get:JvmName("sflToolbar") val sflToolbar get() = getSflToolbar()
    fun getSflToolbar(): CenteredTitleToolbar {
        return findViewById(R.id.toolbar)
    }

    /**
     * Runs the callback right away if the icon is known, or queues it. The queued lambda can use
     * profileIcon!! because onCreateOptionsMenu sets the field before it runs the queue. Queued
     * callbacks stay in the list until onDestroy, so a later menu inflation runs them again.
     */
    fun getProfileIconButtonAsync(callback: (ProfileIconButton) -> Unit) {
        if (profileIcon != null) {
            callback(profileIcon!!)
        } else {
            menuCallback.addOnMenuReadyCallback(
                OnMenuIsCreateCallback {
                    callback(profileIcon!!)
                })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent that reaches this running activity may also carry a deeplink, which is routed
        // the same way as in onCreate.
        handleIndentDeeplinkInfo(intent)
    }
    // endregion // public Method

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Writes every extra key and value to the debug log.
        intent.extras?.let { bundle ->
            bundle.keySet().forEach { key ->
                val value = bundle[key]
                Log.d("LaunchActivity Intent: ", "Key: $key Value: $value")
            }
        }

        val toolbar = findViewById<CenteredTitleToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigation.setOnNavigationItemSelectedListener(this)
        val navigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigationView.itemIconTintList = null

        // The home tab is only added on a fresh start, because after recreation the fragment
        // manager restores the fragments it already held.
        if (savedInstanceState == null) {
            openFragment("home-fragment") {
                HomeFragment.newInstance()
            }
        }

        // A null value sets the empty icon style. Loading and Error change nothing, and a Success
        // with no data is ignored too.
        viewModel.customerLiveData.observe(this) { responseListener ->
            if (responseListener == null) {
                getProfileIconButtonAsync { it.setStyle(ProfileIconButton.Style.Empty) }
            }

            when (responseListener) {
                is ResponseListener.Loading -> {}
                is ResponseListener.Error -> {}
                is ResponseListener.Success -> {
                    val response = responseListener.response
                    response.data?.let {
                        setModelToView(it)
                    }
                }

                else -> null
            }
        }

        // Only onDownloadComplete does anything; readiness and failure are ignored.
        updateManager = SimplyAppUpdateManager.create(
            this,
            object : SimplyAppUpdateManager.OnEventListener {
                override fun onReady() {

                }

                override fun onDownloadComplete(manager: SimplyAppUpdateManager.Manager) {
                    // The snackbar is attached to the first child of the window's content view,
                    // which is the layout set above.
                    val rootView = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                    val snackbar =
                        Snackbar.make(rootView, getString(R.string.updateHasJustBeenDownloaded), Snackbar.LENGTH_INDEFINITE)
                    // The snackbar stays up until the user taps Restart, which asks the manager to
                    // finish installing the update.
                    snackbar.setAction(LocalizedString.Restart.toString(applicationContext)) { manager.completeUpdate() }
                    snackbar.setActionTextColor(resources.getColor(R.color.colorAccent))
                    snackbar.show()
                }

                override fun onFailure() {

                }
            })

        // Asks the in-app manager to show content for the "launch" trigger under the RULE key
        // inside the main_con view.
        InAppManager.show(
            this,
            InAppStorage.KeyName.RULE,
            ArrayList<String>(1).apply { add("launch") },
            supportFragmentManager,
            R.id.main_con
        )

        // Runs last, so the toolbar, navigation listener and home fragment are in place before a
        // deeplink switches tabs.
        handleIndentDeeplinkInfo(intent)
    }
    // endregion // Lifecycle

    // region private Method
    private fun setModelToView(model: SSOCustomer) {
        getProfileIconButtonAsync { it.setStyle(ProfileIconButton.Style.Set(model.profileImage)) }
    }

    /**
     * Reads the deeplink key from the extras; a missing extra or a value of another type is
     * ignored. PIA opens the holiday tab, WEBCAM_OVERVIEW opens the live tab at page 2 and
     * WETTER_OVERVIEW at page 0; any other key is only logged.
     */
    private fun handleIndentDeeplinkInfo(intent: Intent?) {
        (intent?.extras
            ?.getSerializable(IntentParameters.DEEPLINK_INFO.key) as? AppDeeplinkKeys)
            ?.let { deeplinkInfo ->
                when (deeplinkInfo) {
                    AppDeeplinkKeys.PIA -> {
                        showPiaTab()
                    }
                    AppDeeplinkKeys.WEBCAM_OVERVIEW -> {
                        showLiveTab(2)
                    }
                    AppDeeplinkKeys.WETTER_OVERVIEW -> {
                        showLiveTab(0)
                    }
                    else -> logger.info { "no supported action" }
                }
            }
    }

    // endregion // private Method

    // region public Method
    fun showLiveTab(position: Int) {
        // For example, showLiveTab(2) stores 2, and setting selectedItemId triggers
        // onNavigationItemSelected, which calls LiveFragment.newInstance(2). Resetting to 0
        // afterwards means a later tap on the live tab opens page 0.
        liveTabPosition = position
        val navigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigationView.selectedItemId = R.id.navigation_live
        liveTabPosition = 0
    }

    fun showPiaTab() {
        val navigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigationView.selectedItemId = R.id.navigation_my_holiday
    }
    // endregion // public Method

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the toolbar menu, keeps the profile button and sets its click handler. The
        // handler opens MySflListActivity in the logged-in or logged-out style, depending on the
        // button's isLoggedIn.
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        val profileItem = menu.findItem(R.id.toolbar_profile)

        profileItem.actionView.findViewById<ProfileIconButton>(R.id.btn_profileIcon).also {
            this.profileIcon = it
        }.setOnClickListener(object : ProfileIconButton.OnClickListener {
            override fun onClick(v: ProfileIconButton) {
                if (v.isLoggedIn) {
                    Intent(this@MainActivity, MySflListActivity::class.java).apply {
                        putExtra(IntentParameters.MY_SFL_STYLE.key, MySflListActivity.Style.IS_LOGGED_IN)
                        startActivity(this)
                    }
                } else {
                    Intent(this@MainActivity, MySflListActivity::class.java).apply {
                        putExtra(IntentParameters.MY_SFL_STYLE.key, MySflListActivity.Style.IS_LOGGED_OFF)
                        startActivity(this)
                    }
                }
            }
        })

        // Once the button is stored, all profile-icon work queued so far runs with the profile
        // item.
        profileIcon?.let {
            menuCallback.onMenuReady(profileItem)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the emergency item is handled here; returning false leaves any other item to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.toolbar_emergency -> {
                startActivity(Intent(this, EmergencyActivity::class.java))
                true
            }
            else -> false
        }
    }

    // region OnNavigationItemSelectedListener
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each tab builds a new fragment and puts it in the container under a fixed tag. Returning
        // true lets the bar mark the item as selected, and false for an unknown id leaves the
        // selection unchanged.
        return when (item.itemId) {
            R.id.navigation_home -> {
                openFragment("home-fragment") {
                    HomeFragment.newInstance()
                }
                true
            }
            R.id.navigation_live -> {
                openFragment("live-fragment") {
                    LiveFragment.newInstance(liveTabPosition)
                }
                true
            }
            R.id.navigation_region ->
                {
                    openFragment("region-fragment") {
                        RegionFragment.newInstance()
                    }
                    true
                }
            R.id.navigation_my_holiday -> {
                openFragment("my-holiday-fragment") {
                    MyHolidayFragment.newInstance()
                }
                true
            }

            R.id.navigation_shop -> {
                openFragment("shop-fragment") {
                    ShopFragment.newInstance()
                }
                true
            }
            else -> false
        }
    }
    // endregion // OnNavigationItemSelectedListener

    fun openFragment(tag: String, closure: () -> Fragment) {
        supportFragmentManager.findFragmentByTag(tag)

        val newFragment = closure()
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment is in the container. Every switch is pushed onto the
        // back stack, and commit applies the change asynchronously.
        transaction.replace(R.id.container, newFragment, tag)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Back never pops the fragment back stack. Region, holiday and shop fragments first try their
     * own back navigation, and the activity closes only if they report they could not go back. Any
     * other visible fragment, including home and live, or no fragment at all, closes the activity.
     */
    override fun onBackPressed() {
       getVisibleFragment(supportFragmentManager).also { currentFragment ->
            if (currentFragment == null) {
                finish()
                return@also
            }

            when (currentFragment) {
                is RegionFragment -> {
                    if (!currentFragment.goBackIfPossible()) {
                        finish()
                    }
                }

                is MyHolidayFragment -> {
                    if (!currentFragment.goBackIfPossible()) {
                        finish()
                    }
                }

                is ShopFragment -> {
                    if (!currentFragment.goBackIfPossible()) {
                        finish()
                    }
                }

                else -> {
                    finish()
                }
            }
        }
    }

    /**
     * Drops the queued profile-icon callbacks and tells the update manager the activity is being
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.menuCallback.clear()
        updateManager.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Gives the update manager a chance to check its state each time the activity comes back
        // to the foreground.
        updateManager.onResume()
    }

    /**
     * The result is passed to the update manager first. A successful result whose data URI reads
     * exactly "webcam_overview" then opens the live tab at page 2; a null URI becomes the text
     * "null" and does not match.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateManager.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data?.data.toString() == "webcam_overview") {
            showLiveTab(2)
        }
    }

    // region private
    private inner class MenuCallback {
        /**
         * A copy-on-write list lets onMenuReady walk a snapshot, so callbacks added while it runs
         * do not disturb the loop.
         */
        private val onMenuReadyCallbackList = CopyOnWriteArrayList<OnMenuIsCreateCallback>()

        internal fun addOnMenuReadyCallback(callback: OnMenuIsCreateCallback) {
            this.onMenuReadyCallbackList.add(callback)
        }

        internal fun onMenuReady(menuItem: MenuItem) {
            // With an empty list nothing runs; nothing is removed after running, so clear in
            // onDestroy is the only reset.
            if (onMenuReadyCallbackList.size > 0) {
                onMenuReadyCallbackList.iterator().forEach {
                    it.onMenuIsReady(menuItem)
                }
            }
        }

        fun clear() {
            onMenuReadyCallbackList.clear()
        }
    }
    // endregion // private
}
