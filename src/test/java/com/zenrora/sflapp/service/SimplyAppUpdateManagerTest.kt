/*
 * Drives SimplyAppUpdateManager against Play Core's FakeAppUpdateManager, which a Robolectric
 * shadow of AppUpdateManagerFactory hands out in place of the store client; the appupdate package
 * is instrumented so that the shadow applies. Events from the manager's listener (ready,
 * downloaded, failure) and from the fake store (flow, complete) go into one list, so the
 * assertions check their order across both. check() creates a manager and idles the main looper so
 * the fake's tasks have answered before the test looks.
 */
package com.zenrora.sflapp.service

import android.app.Activity
import android.content.Context
import android.os.Looper
import at.generalsolutions.baselibrary.util.LocalizedString
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.tasks.Task
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** J04: the update check through Play Core. Where a store is needed, Play Core's FakeAppUpdateManager plays it. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.android.play.core.appupdate"])
class SimplyAppUpdateManagerTest {
    /**
     * An inner class, so it can append to the test's events list. It keeps its own copy of the
     * registered listeners so that reports() can hand them an install status directly, apart from
     * the fake's own state.
     */
    inner class Store(context: Context) : FakeAppUpdateManager(context) {
        private val listeners = ArrayList<InstallStateUpdatedListener>()
        override fun registerListener(listener: InstallStateUpdatedListener) = super.registerListener(listener).also { listeners += listener }
        override fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) =
            super.startUpdateFlowForResult(info, type, activity, requestCode).also { if (type == AppUpdateType.IMMEDIATE) events += "flow" }
        override fun completeUpdate(): Task<Void> = super.completeUpdate().also { events += "complete" }
        /**
         * Sends the given status to every listener registered so far.
         */
        fun reports(status: Int) = listeners.forEach { it.onStateUpdate(InstallState.a(status, 0, 0, 0, "")) }
    }

    @Implements(AppUpdateManagerFactory::class)
    class StoreFactory {
        companion object {
            /**
             * Read by create(), so a test using the shadow must assign it before the manager asks
             * the factory; as a companion field it keeps its value from one test to the next.
             */
            lateinit var store: Store
            @JvmStatic @Implementation fun create(context: Context): AppUpdateManager = store
        }
    }

    private val events = ArrayList<String>()
    private val listener = object : SimplyAppUpdateManager.OnEventListener {
        override fun onReady() { events += "ready" }
        override fun onDownloadComplete(manager: SimplyAppUpdateManager.Manager) { events += "downloaded" }
        override fun onFailure() { events += "failure" }
    }
    /**
     * Lazy so the activity is built inside the running test, once Robolectric has set up the
     * application.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun check() = SimplyAppUpdateManager.create(activity, listener).also { idle() }

    @Test @Config(shadows = [StoreFactory::class])
    fun downloadedUpdateOffersRestartWhichCompletesIt() = AppDriver.Servers().use {
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        // setUpdateAvailable(2) offers a newer version code, so the app's check starts the
        // immediate flow, recorded as "flow".
        val store = Store(activity).apply { setUpdateAvailable(2) }
        StoreFactory.store = store
        val app = AppDriver().launch()
        // Pushes DOWNLOADED straight to the listeners; settle() then lets the app show the
        // downloaded message before the screen is read.
        store.reports(InstallStatus.DOWNLOADED)
        app.settle()
        assertTrue(app.screen().contains(app.activity.getString(R.string.updateHasJustBeenDownloaded)))
        app.tap(LocalizedString.Restart.toString(app.activity))
        assertEquals(listOf("flow", "complete"), events)
    }

    @Test
    fun withoutAStoreTheCheckEndsInFailure() {
        check()
        assertEquals(listOf("failure"), events)
    }

    @Test @Config(shadows = [StoreFactory::class])
    fun updateStatesLeadToReadyTheFlowOrDownloaded() {
        // The first store offers no update, which yields ready.
        StoreFactory.store = Store(activity)
        check()
        val store = Store(activity).apply { setUpdateAvailable(2) }
        StoreFactory.store = store
        val manager = check()
        // DOWNLOADING adds no event; DOWNLOADED adds downloaded.
        store.reports(InstallStatus.DOWNLOADING)
        store.reports(InstallStatus.DOWNLOADED)
        // userAcceptsUpdate and downloadStarts leave the fake with a download running, the state
        // that onResume then meets.
        store.run { userAcceptsUpdate(); downloadStarts() }
        manager.onResume()
        idle()
        // A result for request code 1 and an OK result for 5000 add no event; only CANCELED with
        // 5000 adds ready.
        manager.onActivityResult(1, Activity.RESULT_CANCELED, null)
        manager.onActivityResult(5000, Activity.RESULT_OK, null)
        manager.onActivityResult(5000, Activity.RESULT_CANCELED, null)

        // A flexible update started with request code 1 directly on the fake and downloaded to
        // completion before any manager exists.
        StoreFactory.store = Store(activity).apply {
            setUpdateAvailable(2)
            startUpdateFlowForResult(appUpdateInfo.result, AppUpdateType.FLEXIBLE, activity, 1)
            userAcceptsUpdate(); downloadStarts(); downloadCompletes()
        }
        // idle() after onResume lets the fake's tasks answer before the list is compared.
        check().onResume()
        idle()
        // no update: ready | update: immediate flow; DOWNLOADING: nothing, DOWNLOADED: downloaded; still in progress on resume:
        // flow again; cancelled (5000 only): ready | flexible download done earlier: ready, on resume downloaded (and flow)
        assertEquals(listOf("ready", "flow", "downloaded", "flow", "ready", "ready", "downloaded", "flow"), events)
    }
}
