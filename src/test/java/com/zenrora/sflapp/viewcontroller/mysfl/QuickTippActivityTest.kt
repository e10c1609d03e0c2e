/*
 * Tests the tips and tricks screen, whose tips come from a quickTipp.json file the server serves
 * from a temporary folder. The screen first shows a refresh button while no tips file exists;
 * after the file is written, refresh shows the tip. The second part clears the tips' cache entry
 * while marking the app config as just loaded, and expects the tips to be fetched again.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.ConfigurationDao.CacheInfoKey
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuickTippActivityTest {
    @get:Rule val folder = TemporaryFolder()

    private fun tip(title: String) = """[{"identifier":"t","title":{"en":"$title"},"subTitle":{"en":"Sub"},"detail":{"en":"<b>Detail</b>"}}]"""

    @Test
    fun tipsFromTheConfigRetryAfterAnErrorAndTheirOwnCacheAge() = AppDriver.Servers(folder.root).use {
        // The server folder starts with the app config from the stubs directory.
        File("stubs/server/data/appConfig.json").copyTo(File(folder.root, "appConfig.json"))
        val tips = File(folder.root, "quickTipp.json")
        ConfSharedPreferenceDao.singleton().isFirstTime = false
        // With no tips file yet, the screen is expected to reach its refresh button.
        val app = AppDriver().launch().tap(text(R.string.profile)).tap(text(R.string.tipsAndTricks)).until { shows(text(R.string.refresh)) }

        tips.writeText(tip("Ski pass"))
        assertTrue(app.tap(text(R.string.refresh)).shows("Ski pass", "Sub", "Detail"))

        // an hour later the tips are fetched again, even though the app config was just loaded
        tips.writeText(tip("Avalanche"))
        val cache: CacheInfoDao = (RuntimeEnvironment.getApplication() as KodeinAware).kodein.instance()
        // Deleting the tips cache entry while saving a fresh one for the app config shows the tips
        // follow their own cache age, not the config's.
        cache.deleteChacheInfo(CacheInfoKey.QUICK_TIPP_CONFIG)
        cache.saveCacheInfo(CacheInfoKey.APP_CONFIG)
        assertTrue(app.back().tap(text(R.string.tipsAndTricks)).shows("Avalanche"))
    }
}
