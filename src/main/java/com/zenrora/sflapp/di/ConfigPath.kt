package com.zenrora.sflapp.di

import android.app.Application
import androidx.annotation.StringRes
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao

/**
 * Base URL of a service: the test server's when useTestServer is passed or set in the preferences
 * (ConfSharedPreferenceDao.useTestServer), else the production one.
 */
fun getConfigPath(app: Application, @StringRes prodUrl: Int, @StringRes testUrl: Int, useTestServer: Boolean): String =
    app.getString(if (useTestServer || ConfSharedPreferenceDao.singleton().useTestServer) testUrl else prodUrl)
