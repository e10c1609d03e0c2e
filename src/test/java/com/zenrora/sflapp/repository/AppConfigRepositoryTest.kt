/*
 * Loads the app configuration through the repository from the application's Kodein container in
 * three network modes. The backend serves appConfig.json from a temporary folder whose season
 * value the test rewrites between loads. The steps build on each other: the copy stored by one
 * load, and its cache info, decide what the next load returns, so their order cannot change. The
 * last load runs after the servers are closed.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.Season
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppConfigRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()
    private val kodein = (RuntimeEnvironment.getApplication() as KodeinAware).kodein
    private val repo by lazy { kodein.instance<AppConfigRepository>() }
    /**
     * Blocks the test thread until the repository's deferred result arrives, so each load is
     * finished before the next step.
     */
    private fun load(mode: NetworkMode) = runBlocking { repo.getAppConfig(mode).async(GlobalScope).await() }
    /**
     * Copies the shared appConfig.json and swaps the quoted value "winter" for the given season;
     * this only works while that file holds exactly that quoted string.
     */
    private fun serve(season: String) = File(tmp.root, "appConfig.json")
        .writeText(File("stubs/server/data/appConfig.json").readText().replace("\"winter\"", "\"$season\""))

    /** Normal keeps a copy younger than an hour, TryUpdate asks the network first and falls back to the copy, Force gives the error. */
    @Test
    fun networkOrCopyByModeAndAgeAndErrorsWithoutBoth() {
        // Before any server runs there is neither network nor a stored copy, so this load fails.
        val noCopy = load(NetworkMode.TryUpdateFromNetwork())
        assertFalse(noCopy.isSuccess)

        serve("winter")
        AppDriver.Servers(tmp.root).use {
            assertEquals(Season.WINTER, load(NetworkMode.Normal()).data!!.season)
            serve("sommer")
            // The network now says sommer, but Normal keeps the winter copy stored a moment ago.
            assertEquals(Season.WINTER, load(NetworkMode.Normal()).data!!.season)
            assertEquals(Season.SOMMER, load(NetworkMode.TryUpdateFromNetwork()).data!!.season)
            serve("winter")
            // The stored copy is sommer here and the network serves winter, so the winter result
            // below shows that Normal goes to the network once the cache info is gone.
            kodein.instance<CacheInfoDao>().deleteChacheInfo(ConfigurationDao.CacheInfoKey.APP_CONFIG)
            assertEquals(Season.WINTER, load(NetworkMode.Normal()).data!!.season)
            File(tmp.root, "appConfig.json").delete()
            val forced = load(NetworkMode.ForceUpdateFormNetwork())
            assertFalse(forced.isSuccess)
            assertEquals(R.string.loadOfUpdateDataErrorInfo, forced.errorMessage)
        }
        // The servers are closed, so TryUpdate falls back to the winter copy from the last
        // successful load.
        assertEquals(Season.WINTER, load(NetworkMode.TryUpdateFromNetwork()).data!!.season)
    }
}
