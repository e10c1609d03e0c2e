/*
 * Fetches the custom content feed for three season settings. The test servers read a temporary
 * folder holding an appConfig.json that says sommer and one feed file per season, whose only tip
 * title names that season. The title of the first item of the first line therefore tells which
 * feed file was served. All three loads run in one process and in a fixed order, so each one meets
 * the feed cached by the one before.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.MainApplication
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SeasonQuery
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContentFeedRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * The season chosen in the developer options goes into the query; none chosen sends "auto" (the backend's season).
     * A feed kept from the last hour is reused only for its own season.
     */
    @Test
    fun feedQueryCarriesTheChosenSeason() {
        // Sets the backend's own season, which the unset and AUTO cases are expected to pick.
        File(tmp.root, "appConfig.json").writeText("""{"season":"sommer"}""")
        for (name in listOf("winter", "sommer")) File(tmp.root, "contentFeed-$name.json").writeText(
            """{"lines":[{"items":[{"type":"tipOfDay","title":{"en":"$name"}}]}]}""")
        AppDriver.Servers(tmp.root).use {
            val repository = (RuntimeEnvironment.getApplication() as MainApplication).kodein.instance<ContentFeedRepository>()
            // Unset first gives sommer; WINTER must not reuse the sommer feed just cached; AUTO
            // then gives sommer again.
            for ((season, feed) in listOf(null to "sommer", SeasonQuery.WINTER to "winter", SeasonQuery.AUTO to "sommer")) {
                // null leaves the preference as the fresh app has it, so the first pass runs
                // without any season chosen.
                season?.let { ConfSharedPreferenceDao.singleton().setSeasonState(it) }
                val layout = runBlocking { repository.getCustomContentFeed(NetworkMode.Normal()).async(GlobalScope).await() }.data as SFLContentFeedLayout
                assertEquals(feed, layout.lines[0].items[0].titleLocale)
            }
        }
    }
}
