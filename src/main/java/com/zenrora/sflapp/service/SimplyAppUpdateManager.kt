/*
 * Drives an in-app update check through the Play Core update manager for one Activity and reports
 * the outcome to an OnEventListener. Construction queries update info at once: if an update is
 * available and the configured type is allowed, it registers the install-state listener and
 * launches the update flow, otherwise it reports onReady or onFailure. The host Activity must
 * forward onActivityResult, onResume and onDestroy, because a declined flow, a download that
 * finished in the background or an update already in progress is only picked up through those
 * calls. A downloaded update is handed to the listener with a Manager whose completeUpdate
 * finishes installation.
 */
package com.zenrora.sflapp.service

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Instances come only from create, and the init block runs the update check during construction,
 * so creating one starts the flow immediately.
 */
class SimplyAppUpdateManager private constructor(activity: Activity,
                                                 eventListener: OnEventListener) {
    private var activity: Activity? = null
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Ties the result delivered to onActivityResult back to the flow started here; other request
     * codes are ignored.
     */
    private var APP_UPDATE_REQUEST_CODE = 5000
    /**
     * Used for the initial check and request; onResume passes IMMEDIATE directly rather than
     * reading this field.
     */
    private var APP_UPDATE_TYPE = AppUpdateType.IMMEDIATE
    private var listener: InstallStateUpdatedListener? = null
    private var mOnEventListener: OnEventListener? = null
    private val manager = Manager()

    /**
     * onReady means the app may continue without updating (no update, type not allowed, or the
     * flow not accepted), onDownloadComplete means an update is downloaded, onFailure means the
     * update info query failed.
     */
    interface OnEventListener {
        fun onReady()
        fun onDownloadComplete(manager: Manager)
        fun onFailure()
    }

    // Object used to complete the flexible update
    inner class Manager {
        fun completeUpdate() {
            // Installs the already downloaded update; appUpdateManager is assigned in init, so it
            // is set on every constructed instance.
            appUpdateManager!!.completeUpdate()
        }
    }

    /**
     * Shows nothing itself; it forwards the single shared Manager to the listener so the host
     * decides when to call completeUpdate.
     */
    private fun popupSnackbarForCompleteUpdate() {
        if (null != mOnEventListener)
            mOnEventListener!!.onDownloadComplete(manager)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            // Any result other than RESULT_OK, such as the user cancelling, stops tracking install
            // state and lets the app continue via onReady.
            if (resultCode != Activity.RESULT_OK) {
                Log.e("MY_APP", "Update flow failed! Result code: $resultCode")
                appUpdateManager!!.unregisterListener(listener)
                if (null != mOnEventListener)
                    mOnEventListener!!.onReady()
            }
        }
    }

    /**
     * A download that finished while the app was away is reported again, and an update the app had
     * already started is relaunched so it is not left half done.
     */
    fun onResume() {
        appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
                popupSnackbarForCompleteUpdate()
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        activity!!,
                        APP_UPDATE_REQUEST_CODE)
            }
        }
    }

    /**
     * Removes the install-state listener so it stops receiving state changes once the Activity is
     * destroyed.
     */
    fun onDestroy() {
        appUpdateManager!!.unregisterListener(listener)
    }

    companion object {
        fun create(activity: Activity, eventListener: OnEventListener): SimplyAppUpdateManager {
            return SimplyAppUpdateManager(activity, eventListener)
        }
    }

    init {
        // Built before any registration can happen; only the DOWNLOADED state leads to a callback.
        listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                val bytesDownloaded = state.bytesDownloaded()
                val totalBytesToDownload = state.totalBytesToDownload()
            } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()
            }
        }

        // Copies the constructor arguments into the nullable fields the other methods read.
        this.activity = activity
        this.mOnEventListener = eventListener

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(activity)

        // Returns a task that checks for an update.
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask
            .addOnSuccessListener { appUpdateInfo ->

                Log.i("updateAvailability", appUpdateInfo.updateAvailability().toString())
                Log.i("isUpdateTypeAllowed",
                        appUpdateInfo.isUpdateTypeAllowed(APP_UPDATE_TYPE).toString())

                // Both must hold: an available update whose type the platform disallows takes the
                // else branch and reports onReady.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(APP_UPDATE_TYPE)
                ) {

                    // Registered before the flow starts so that download state changes are
                    // received.
                    appUpdateManager!!.registerListener(listener!!)

                    // Request the update.
                    appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            APP_UPDATE_TYPE,
                            activity,
                            APP_UPDATE_REQUEST_CODE)
                } else {
                    // No update will run here, so install state is no longer tracked before the
                    // app is told to continue.
                    appUpdateManager!!.unregisterListener(listener!!)
                    if (null != mOnEventListener)
                        mOnEventListener!!.onReady()
                }
            }
            .addOnFailureListener { e ->
                appUpdateManager!!.unregisterListener(listener!!)
                // A failed query reports onFailure rather than onReady, letting the host tell the
                // two outcomes apart.
                if (null != mOnEventListener)
                    mOnEventListener!!.onFailure()
            }

    }
}
