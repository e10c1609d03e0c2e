/*
 * Builds Storehouse strategies for single sign-on account work: login, password reset, token
 * checks and refresh, logout, customer registration, lookup and update. Each public method takes a
 * session of one kind from the Storehouse singleton (network, local storage, network-or-local or
 * simple execute), attaches a handler and returns the built strategy without running it. Handlers
 * built outside this class receive the repository itself and read its APIs, DAOs and settings from
 * it. Customer create, fetch and update share customerLiveData, so their results reach one
 * observable task, which logout clears.
 */
package com.zenrora.sflapp.repository

import android.content.Context
import android.util.Log

import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.dao.DaoEmptyException
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StorhouseBaseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.BaseResponse
import at.generalsolutions.baselibrary.storehouse.model.LocalStorageResponse
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response
import at.generalsolutions.baselibrary.storehouse.model.SimplyExecuteResponse
import at.generalsolutions.baselibrary.storehouse.strategy.LocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.SimplyExecuteStrategy
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.ConfigurationDao.CacheInfoKey
import com.zenrora.sflapp.dao.model.SSOAccessToken
import com.zenrora.sflapp.dao.model.SSOAuthInfo
import com.zenrora.sflapp.dao.model.SSOCreateCustomerRequest
import com.zenrora.sflapp.dao.model.SSOCustomExist
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest
import com.zenrora.sflapp.dao.model.SSOForeignCode
import com.zenrora.sflapp.dao.model.SSOResendActivationMailResponse
import com.zenrora.sflapp.dao.model.SSOResetPasswordResponse
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import com.zenrora.sflapp.repository.api.SFLWcaApiService
import com.zenrora.sflapp.repository.api.SSOElementsApiService
import com.zenrora.sflapp.repository.api.SSOElementsAuthApiService

import java.util.Date

import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * The three URL and key parameters are plain constructor arguments; the properties below are
 * filled from them, two after formatting.
 */
class SSORepository(
    internal var context: Context,
    internal var api: SSOElementsApiService,
    internal var authApi: SSOElementsAuthApiService,
    internal var wcaApi: SFLWcaApiService,
    internal var configDao: ConfigurationDao,
    internal var cacheInfoDao: CacheInfoDao,
    internal var clientId: String,
    passwordChangeFormUrl: String,
    optInUrl: String,
    appKey: String
) {

    /**
     * The given URL is used as a format pattern and filled once, when the repository is built,
     * with the current supported language code.
     */
    internal var passwordChangeFormUrl: String = passwordChangeFormUrl.format(LocaleUtil.getSupportedLanguageCode())
    internal var optInUrl: String = optInUrl.format(LocaleUtil.getSupportedLanguageCode())
    internal var appKey: String = appKey
    /**
     * Passed to every customer session so create, fetch and update all publish into the same task;
     * logout deletes its value.
     */
    var customerLiveData = Task<SSOCustomer>()

    fun login(username: String, password: String): NetworkStrategy<SSOAccessToken> = Storehouse.getInstance()
        .getNetworkSession()
        .assembling(loginHandler(this, username, password)).build()


    fun resetPassword(email: String): NetworkStrategy<SSOResetPasswordResponse> = Storehouse.getInstance()
        .getNetworkSession()
        .assembling(resetPasswordHandler(this, email)).build()

    /**
     * The token's cache age comes from the timestamp stored with the auth info and is held to one
     * hour (3600000 ms). loadAuthInfo throws DaoEmptyException when nothing is stored, as
     * isLoggedIn relies on.
     */
    fun getValidSSOToken(): NetworkOrLocalStorageStrategy<SSOAuthInfo> = Storehouse.getInstance()
        .getNetworkOrLocalStorageSession()
        .assembling(getValidSSOTokenHandler(this))
        .localCacheAge { Date(  configDao.loadAuthInfo().timestamp) }
        .setMaxCacheAgeInMs(3600000L)
        .useCacheIsPossible(false)
        .build()

    fun logout(): LocalStorageStrategy<Boolean> = Storehouse.getInstance()
        .getLocalStorageSession()
        .assembling(object : StrategyHandler.LocalStorage<Boolean> {
            // Clears the stored auth info, the stored customer, the customer cache date and the
            // shared task, then reports true; no step here maps a failure to an error response.
            override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<Boolean> {
                configDao.deleteConfiguration(CacheInfoKey.SSO_AUTH_INFO)
                configDao.deleteConfiguration(CacheInfoKey.SSO_CUSTOMER)

                // Removing the cache date as well leaves getCustomerData with no local age for the
                // customer.
                cacheInfoDao.deleteChacheInfo(CacheInfoKey.SSO_CUSTOMER)
                customerLiveData.delete()

                return Response.Factory.fromLocalStorage(true)
            }
        })
        .build()

    fun resendCustomerActivationMail(email: String): NetworkStrategy<SSOResendActivationMailResponse> = Storehouse.getInstance()
        .getNetworkSession()
        .assembling(resendCustomerActivationMailHandler(this, email))
        .build()

    fun createCustomerData(registrationInfo: SSOCreateCustomerRequest.CreatedCustomer): NetworkStrategy<SSOCustomer> = Storehouse.getInstance()
        .getNetworkSession(customerLiveData)
        .assembling(object : StrategyHandler.Network {
            // The request carries the client id, the current language code, the opt-in URL
            // formatted at construction, a fixed false flag and the caller's registration data.
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<SSOCustomer> =
                api.createCustomerData(
                    SSOCreateCustomerRequest(
                        clientId,
                        LocaleUtil.getSupportedLanguageCode(),
                        optInUrl,
                        false,
                        registrationInfo
                    )
                ).awaitResponse().let {
                    // Success needs both a 2xx status and a body; a 2xx reply with an empty body
                    // takes the error branch and is reported with the upload error text and an
                    // HttpException built from the reply.
                    if (it.isSuccessful && it.body() != null) {
                        val customer = it.body()!!
                        // Saving the cache date along with the customer lets getCustomerData treat
                        // the new record as fresh for up to an hour.
                        cacheInfoDao.saveCacheInfo(CacheInfoKey.SSO_CUSTOMER)
                        configDao.saveCustomer(customer)
                        Response.Factory.fromNetwork(customer)
                    } else {
                        Response.Factory.errorByNetwork(
                            R.string.uploadDataErrorInfo,
                            StorehouseError.LoadFromNetworkFailed(HttpException(it))
                        )
                    }
                }

        })
        .build()

    fun isLoggedIn(): SimplyExecuteStrategy = Storehouse.getInstance()
            .getSimplyExecute()
            .assembling(object : StrategyHandler.SimplyExecute {
                // Being logged in means only that auth info can be read from the DAO; the token's
                // age is not checked. The username is logged on success.
                override suspend fun loadData(adapter: StorhouseBaseAdapter): SimplyExecuteResponse = try {
                    Log.i("login", configDao.loadAuthInfo().username)
                    BaseResponse.Factory.fromSimplyExecute()
                } catch (e: DaoEmptyException) {
                    BaseResponse.Factory.errorBySimplyExecute()
                }
            })
            .build()

    /**
     * NetworkMode defaults to Normal; callers pass another mode to change how the network is used.
     * Cache age is the saved date for the customer key, held to one hour.
     */
    fun getCustomerData(networkMode: NetworkMode = NetworkMode.Normal()): NetworkOrLocalStorageStrategy<SSOCustomer> = Storehouse.getInstance()
        .getNetworkOrLocalStorageSession(customerLiveData)
        .assembling(getCustomerDataHandler(this, CacheInfoKey.SSO_CUSTOMER))
        .localCacheAge { cacheInfoDao.getCacheDate(CacheInfoKey.SSO_CUSTOMER) }
        .setMaxCacheAgeInMs(3600000L)
        .setNetworkMode(networkMode).build()


    /**
     * Uses the same shared task and cache key as getCustomerData, so an update reaches the same
     * observers.
     */
    fun updateCustomerData(customer: SSOCustomerUpdateRequest): NetworkStrategy<SSOCustomer> = Storehouse.getInstance()
        .getNetworkSession(customerLiveData)
        .assembling(updateCustomerDataHandler(this, customer, CacheInfoKey.SSO_CUSTOMER))
        .build()

    fun getForeignCode(redirectUri: String): NetworkStrategy<SSOForeignCode> = Storehouse.getInstance()
        .getNetworkSession()
        .assembling(getForeignCodeHandler(this, redirectUri)).build()

    fun doesTheCustomerExist(username: String): NetworkStrategy<SSOCustomExist> = Storehouse.getInstance()
        .getNetworkSession()
        .assembling(doesTheCustomerExistHandler(this, username)).build()

    /**
     * Unlike getValidSSOToken, this is a network-only session with no cache-age rules.
     */
    fun refreshToken(): NetworkStrategy<SSOAuthInfo> = Storehouse.getInstance()
        .getNetworkSession()
        .assembling(refreshTokenHandler(this)).build()
}
