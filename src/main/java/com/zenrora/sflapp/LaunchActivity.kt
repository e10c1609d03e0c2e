/*
 * Acts as a routing step with no screen of its own: it logs any launch extras, reads and
 * immediately clears the stored first-time flag through ConfSharedPreferenceDao, starts the chosen
 * activity and then finishes itself.
 */
package com.zenrora.sflapp

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.QuickTourActivity

/**
 * This activity checks if it is the first time the app is opened. If it is, the activity
 * directs to QuickTour, otherwise to Main Activity
 */
class LaunchActivity : KodeinAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(this.intent.extras != null) {
            for (key in this.intent.extras!!.keySet()) Log.d("LaunchActivity Intent: ", "Key: $key Value: ${this.intent.extras!!.get(key)}")
        }

        if (ConfSharedPreferenceDao.singleton().isFirstTime) {
            // The flag is cleared before the tour is started, so even if the tour is left early,
            // every later launch goes to MainActivity.
            ConfSharedPreferenceDao.singleton().isFirstTime = false
            val goToQuickTourActivity = Intent(this, QuickTourActivity::class.java)
            goToQuickTourActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(goToQuickTourActivity)
        } else {
            val goToMainActivity = Intent(this, MainActivity::class.java)
            goToMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(goToMainActivity)
        }
        // Finishing removes this activity, so pressing Back on the next screen does not return
        // here.
        finish()
    }
}
