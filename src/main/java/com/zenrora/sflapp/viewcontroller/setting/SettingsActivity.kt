/*
 * Shows the app's settings screen: the activity puts the nested preference fragment into
 * R.id.container and sets up a toolbar whose up arrow acts as back. The fragment inflates
 * R.xml.settings in onCreate. It makes the push-notification switch open the system app details
 * page and writes a fixed version string as a summary. Each onResume resets that switch to whether
 * the system currently allows notifications for the app, so changes made in system settings show
 * when the user returns.
 */
package com.zenrora.sflapp.viewcontroller.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import at.generalsolutions.baselibrary.dao.util.ApplicationInfo
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.android.appKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.CenteredTitleToolbar

class SettingsActivity : KodeinAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            MyPreferenceFragment.newInstance()
        ).commit()

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<CenteredTitleToolbar>(R.id.toolbar).setStyle(
            CenteredTitleToolbar.Style.DEDAULT)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings)

    }

    /**
     * The up arrow behaves like the back key; other menu items use the default handling.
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

    override fun onStop() {
        super.onStop()
    }

    class MyPreferenceFragment : PreferenceFragmentCompat(), LazyKodeinAware {

        override val kodein = LazyKodein(appKodein)

        companion object {
            fun newInstance(): MyPreferenceFragment {
                return MyPreferenceFragment()
            }
        }

        private var howManyTimesClickedForDeveloperMode = 0f

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        override fun onResume() {
            super.onResume()

            // The switch mirrors the system state, not a stored preference. For example, if
            // notifications were turned off in system settings, coming back here unchecks it.
            val isNotificationsEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            val getisPushnotificationActivated = findPreference<SwitchPreference>("isPushnotificationActivated")!!
            getisPushnotificationActivated.isChecked = isNotificationsEnabled

        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.settings)

            // Opens the system app details page, where notifications can be switched
            val getisPushnotificationActivated = findPreference<SwitchPreference>("isPushnotificationActivated")!!
            getisPushnotificationActivated.setOnPreferenceClickListener {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // The URI has the form package:<app package>, so the details page opens for this
                // app rather than a list of apps.
                val uri = Uri.fromParts(
                    "package",
                    ApplicationInfo.getPackageName(requireContext()), null
                )
                intent.data = uri
                startActivity(intent)
                true
            }

            val getwhichSoftwareversion = findPreference<Preference>("whichSoftwareversion")!!
            // The version shown is a fixed literal, not read from the installed package, so it has
            // to be edited by hand when the app version changes.
            getwhichSoftwareversion.setSummary("4.1.16")

        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        }
    }
}
