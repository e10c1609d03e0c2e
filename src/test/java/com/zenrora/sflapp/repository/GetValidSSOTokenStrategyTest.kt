/*
 * Signs a customer in against the sign-in test server, then asks the SSO repository for a valid
 * token three times. Between calls it rewrites the stored auth info: first untouched, then older
 * than an hour, then older with its refresh token replaced by "stale". Every step reads or writes
 * the same ConfigurationDao record, so the order of the steps matters.
 */
package com.zenrora.sflapp.repository

import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.AppDriver
import com.zenrora.sflapp.dao.ConfigurationDao
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GetValidSSOTokenStrategyTest {
    private val kodein = (RuntimeEnvironment.getApplication() as KodeinAware).kodein
    private val repo: SSORepository by lazy { kodein.instance<SSORepository>() }
    private val dao: ConfigurationDao by lazy { kodein.instance<ConfigurationDao>() }

    private fun valid() = runBlocking { repo.getValidSSOToken().async(GlobalScope).await() }

    @Test
    fun tokenYoungerThanAnHourIsKeptAnOlderOneIsRefreshedAndAFailedRefreshIsAnError() = AppDriver.Servers().use { s ->
        s.signIn.addCustomer("anna@example.com", "secret12")
        runBlocking { repo.login("anna@example.com", "secret12").async(GlobalScope).await() }
        val login = dao.loadAuthInfo()
        assertEquals(login, valid().data)

        // One millisecond past an hour (3,600,001 ms against 3,600,000) makes the token count as
        // expired, so the next call must refresh it.
        dao.saveAuthInfo(login.copy(timestamp = login.timestamp - 3_600_001))
        val refreshed = valid().data!!
        assertFalse(refreshed.accessToken == login.accessToken)
        // The refreshed token must also be written back to the DAO, not only returned.
        assertEquals(refreshed, dao.loadAuthInfo())

        dao.saveAuthInfo(refreshed.copy(refreshToken = "stale", timestamp = refreshed.timestamp - 3_600_001))
        // The refresh with the replaced token fails, and the result then carries no data rather
        // than the old token.
        assertNull(valid().data)
    }
}
