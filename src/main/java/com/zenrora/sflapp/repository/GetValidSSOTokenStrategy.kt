/*
 * Supplies the storehouse with the stored SSO credentials, either read straight from the DAO or
 * renewed over the network by exchanging the saved refresh token for a new token pair. A
 * successful refresh is written back through the config DAO before it is returned, so a later DAO
 * load sees the renewed tokens.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.LocalStorageResponse
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOAuthInfo

import retrofit2.HttpException
import retrofit2.awaitResponse

class GetValidSSOTokenStrategy(private val repository: SSORepository) :
    StrategyHandler.NetworkOrLocalStorage<SSOAuthInfo> {

    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SSOAuthInfo> {
        val currentAuthInfo = repository.configDao.loadAuthInfo()
        val call = repository.api.refreshToken(repository.clientId, currentAuthInfo.refreshToken)
        // Suspends until the refresh call completes; an HTTP error status comes back as a response
        // here rather than as a thrown exception.
        val response =  call.awaitResponse()
        val accessToken = response.body()
        // A success status with an empty body also falls through to the error branch.
        return if (response.isSuccessful && accessToken != null) {
            // Keeps the stored username and password and replaces only the two tokens.
            val nextToken = SSOAuthInfo(currentAuthInfo.username, currentAuthInfo.password, accessToken.accessToken, accessToken.refreshToken)
            repository.configDao.saveAuthInfo(nextToken)
            NetworkResponse(nextToken, LoadingStatus.SUCCESS)
        } else {
            Response.Factory.errorByNetwork(
                R.string.generalErrorInfo,
                StorehouseError.LoadFromNetworkFailed(HttpException(response))
            )
        }
    }

    override suspend fun loadFromDao(adapter: StorhouseAdapter): LocalStorageResponse<SSOAuthInfo> {
        return LocalStorageResponse(repository.configDao.loadAuthInfo(), status = LoadingStatus.SUCCESS)
    }
}
