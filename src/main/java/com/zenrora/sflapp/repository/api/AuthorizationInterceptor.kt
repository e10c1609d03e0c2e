/*
 * Adds a bearer token from the stored auth info to each outgoing request and, when the server
 * answers 401 or 403, renews the token and sends the request once more. Renewal tries the refresh
 * token first and falls back to logging in with the stored username and password. Whichever
 * renewal succeeds is saved before the retry, so later requests use it. With no stored auth info,
 * the request passes through unchanged.
 */
package com.zenrora.sflapp.repository.api

import android.util.Log

import at.generalsolutions.baselibrary.dao.DaoEmptyException

import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.model.SSOAuthInfo

import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor (
    var configDao : ConfigurationDao,
    var api : SSOElementsApiService,
    var clientId: String
    ) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.i("AuthorizationInterceptor", "1")
        val authInfo: SSOAuthInfo?
        var response: Response
        try {
            authInfo = configDao.loadAuthInfo()
        } catch (empty : DaoEmptyException) {
            response = chain.proceed(chain.request())
            return response
        }
        if(authInfo != null) {
            var originalAuthRequest = chain.request()
            val authRequestBuilder = originalAuthRequest.newBuilder()
                .addHeader("Authorization", "Bearer " + authInfo.accessToken)
            var newRequest = authRequestBuilder.build()
            response = chain.proceed(newRequest)
            if(response.code() == 401 || response.code() == 403) {
                // Reloads the stored info so the renewal uses the latest refresh token and
                // credentials.
                val newAuthInfo = configDao.loadAuthInfo()
                val callRefresh = api.refreshToken(clientId, newAuthInfo.refreshToken).execute()
                if(callRefresh.isSuccessful && callRefresh.body() != null) {
                    val newAccessToken = callRefresh.body() !!
                    // Keeps the username and password and replaces only the two tokens.
                    val newAuthModel = SSOAuthInfo(
                        newAuthInfo.username,
                        newAuthInfo.password,
                        newAccessToken.accessToken,
                        newAccessToken.refreshToken)
                    configDao.saveAuthInfo(newAuthModel)
                    // The first response must be closed before proceeding again on the same chain,
                    // or it keeps its connection held.
                    response.close()
                    originalAuthRequest = chain.request()
                    response = chain.proceed(originalAuthRequest.newBuilder()
                        .addHeader("Authorization","Bearer " + newAccessToken.accessToken)
                        .build())
                } else {
                    // Refresh failed, fall back to a fresh login with the stored credentials
                    val callLogin = api.login(clientId, newAuthInfo.username, newAuthInfo.password).execute()
                    // If login also fails, the original 401 or 403 response is returned to the
                    // caller.
                    if(callLogin.isSuccessful && callLogin.body() != null) {
                        val newAccessToken = callLogin.body() !!
                        val newAuthModel = SSOAuthInfo(
                            newAuthInfo.username,
                            newAuthInfo.password,
                            newAccessToken.accessToken,
                            newAccessToken.refreshToken)
                        configDao.saveAuthInfo(newAuthModel)
                        response.close()
                        originalAuthRequest = chain.request()
                        response = chain.proceed(originalAuthRequest.newBuilder()
                            .addHeader("Authorization","Bearer " + newAccessToken.accessToken)
                            .build())
                        // Returns the retried response; the refresh branch reaches the same result
                        // through the final return.
                        return response
                    }
                }
            }
        }
        else {
            response = chain.proceed(chain.request())
        }
        return response
    }
}
