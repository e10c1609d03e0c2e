/*
 * Shows a developer settings screen that exposes the push SDK's registration details and test
 * actions. The activity puts the nested preference fragment into R.id.container and sets up a
 * toolbar whose up arrow backs out of the screen. The fragment inflates R.xml.developeroptions in
 * onCreate and reads the registration details once. It fills summaries with the channel id, user
 * id and push token. It wires click handlers that copy values to the clipboard, open the inbox,
 * show in-app messages by rule and pick a season. A private helper turns a message sync report
 * into a short toast.
 */
package com.zenrora.sflapp.viewcontroller.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import co.ralbevio.mobile.push.sdk.api.MceSdk
import co.ralbevio.mobile.push.sdk.api.message.MessageSync
import co.ralbevio.mobile.push.sdk.plugin.inapp.InAppManager
import co.ralbevio.mobile.push.sdk.plugin.inapp.InAppMessageProcessor
import co.ralbevio.mobile.push.sdk.plugin.inapp.InAppStorage
import co.ralbevio.mobile.push.sdk.plugin.inbox.InboxMessagesClient
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.android.appKodein
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SeasonQuery
import com.zenrora.sflapp.view.CenteredTitleToolbar

class DeveloperOptionsActivity : KodeinAppCompatActivity() {

    /**
     * setContentView must run before the fragment transaction and findViewById, since
     * R.id.container and R.id.toolbar only exist once activity_developeroptions is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developeroptions)
        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            MyPreferenceFragment.newInstance()
        ).commit()

        // The toolbar has to become the support action bar before the supportActionBar calls
        // below; otherwise those null-safe calls do nothing and neither the up arrow nor the title
        // appears.
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<CenteredTitleToolbar>(R.id.toolbar).setStyle(
            CenteredTitleToolbar.Style.DEDAULT)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Developer options"

    }

    /**
     * Maps the toolbar's up arrow (android.R.id.home) to the back action, so it closes this screen
     * like the back key; other items get the default handling.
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

    /**
     * Preference screen that reads from the push SDK and the app's shared preference DAO; kodein
     * is resolved lazily from the application container on first use.
     */
    class MyPreferenceFragment : PreferenceFragmentCompat(), LazyKodeinAware {

        override val kodein = LazyKodein(appKodein)

        companion object {
            fun newInstance(): MyPreferenceFragment {
                return MyPreferenceFragment()
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        override fun onResume() {
            super.onResume()

        }

        /**
         * All setup runs here, while onCreatePreferences stays empty. Each findPreference result
         * is force-unwrapped, so every key used below must exist in R.xml.developeroptions or
         * creating the screen throws.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            addPreferencesFromResource(R.xml.developeroptions)
            // Registration details are read once at creation, so the summaries show the values
            // from when the screen opened, not later changes.
            val details = MceSdk.getRegistrationClient().getRegistrationDetails(requireContext())

            val getchannelIdAcoustic = findPreference<Preference>("channelIdAcoustic")!!
            getchannelIdAcoustic.summary = details.channelId
            Log.i("DeveloperOptionsActivity", "channelIdAcoustic : ${details.channelId}")
            // Tapping copies the preference's current summary, which holds the channel id set
            // above, to the clipboard as plain text labelled with the key. A long toast then
            // confirms the copy, and returning true marks the click as handled.
            getchannelIdAcoustic.setOnPreferenceClickListener{

                val clipboard =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clip: ClipData =
                    ClipData.newPlainText(
                        "channelIdAcoustic",
                        it.summary
                    )
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    requireContext(),
                    "channelIdAcoustic copied",
                    Toast.LENGTH_LONG
                ).show()
                true
            }

            val getuserIdAcoustic = findPreference<Preference>("userIdAcoustic")!!
            getuserIdAcoustic.summary = details.userId
            Log.i(tag, "userIdAcoustic : ${details.userId}")
            // Same copy-to-clipboard flow as the channel id, here for the user id.
            getuserIdAcoustic.setOnPreferenceClickListener{
                val clipboard =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clip: ClipData =
                    ClipData.newPlainText(
                        "userIdAcoustic",
                        it.summary
                    )
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    requireContext(),
                    "userIdAcoustic copied",
                    Toast.LENGTH_LONG
                ).show()
                true
            }

            val getpushTokenAcoustic = findPreference<Preference>("pushTokenAcoustic")!!
            // The push token is only displayed; this preference has no click handler, so tapping
            // it copies nothing.
            getpushTokenAcoustic.summary = details.pushToken

            val getinBoxAcoustic = findPreference<Preference>("inBoxAcoustic")!!
            getinBoxAcoustic.setOnPreferenceClickListener{
                InboxMessagesClient.showInbox(requireContext())
                true
            }

            // Asks for a rule value and shows the in-app messages matching it
            val getexecuteRuleAcoustic = findPreference<Preference>("executeRuleAcoustic")!!
            getexecuteRuleAcoustic.setOnPreferenceClickListener{
                val input = EditText(requireContext())

                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.info))
                builder.setMessage("Set a value that you want to fire")
                // The dialog cannot be dismissed by back or an outside tap, so the user must press
                // OK or Cancel.
                builder.setCancelable(false)
                builder.setView(input)

                builder.setPositiveButton(
                    android.R.string.ok
                ) { _, _ ->
                    val m_Text: String = input.text.toString()
                    // The entered text, even when empty, becomes the only topic. For example,
                    // typing "promo" asks InAppManager to show messages for the RULE key with
                    // topics ["promo"], placed into R.id.developeroptions_con through the fragment
                    // manager.
                    val topics = ArrayList<String>(1)
                    topics.add(m_Text)
                    InAppManager.show(
                        requireContext(),
                        InAppStorage.KeyName.RULE,
                        topics,
                        requireFragmentManager(),
                        R.id.developeroptions_con
                    )
                }

                // Cancel only closes the dialog and shows nothing.
                builder.setNegativeButton(
                    R.string.cancel
                ) { _, _ -> }

                builder.create().show()

                true
            }

            // Entries and entry values both come from SeasonQuery's value strings, so the stored
            // value equals the label the user picked.
            val getSeasonSelect = findPreference<ListPreference>("seasonSelect")!!
            getSeasonSelect.entries = SeasonQuery.values().map { it.value }.toTypedArray()
            getSeasonSelect.entryValues = SeasonQuery.values().map { it.value }.toTypedArray()
            getSeasonSelect.setDefaultValue(ConfSharedPreferenceDao.singleton().getSeasonState().value)
            // The initial summary comes from the season state saved in ConfSharedPreferenceDao,
            // not from this preference's own stored value.
            getSeasonSelect.summary = ConfSharedPreferenceDao.singleton().getSeasonState().value

            // Returning true lets the ListPreference store the new value; the listener only
            // mirrors it into the summary so the chosen season stays visible.
            getSeasonSelect.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    preference.summary = newValue.toString()
                    true
                }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        }
    }

    /**
     * Builds one toast line for each matching report in the sync result, with counts taken from
     * report.newMessages.size, and logs each count.
     */
    private fun publishReport(syncReport: MessageSync.SyncReport) {
        var msg = StringBuilder()

        for (report in syncReport.reports) {
            if (report is InAppMessageProcessor.Report) {
                Log.d("ddddddd",               "Message sync successful: Received ${report.newMessages.size} new inapp messages")
                // A newline is added only when text is already present, so the toast never starts
                // with a blank line.
                msg.append(if (msg.isEmpty()) "" else "\n")
                msg.append("${report.newMessages.size}" + " inapp new messages")
            }
            if (report is InAppMessageProcessor.Report) {
                Log.d("dddddd", "Message sync successful: Received ${report.newMessages.size} new inbox messages")
                msg.append(if (msg.isEmpty()) "" else "\n")
                msg.append("${report.newMessages.size}" + " inbox new messages")
            }
        }

        // Nothing is shown when no line was built. runOnUiThread lets a caller on any thread raise
        // the toast, since toasts must be created on the main thread.
        if (msg.isNotEmpty()) {
            runOnUiThread {
                Toast.makeText(applicationContext, msg.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
