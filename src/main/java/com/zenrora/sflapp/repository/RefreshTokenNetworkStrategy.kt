/*
 * Renews the SSO tokens over the network only, sending the refresh token saved in the config DAO
 * together with the client id. A successful reply is stored back with the unchanged username and
 * password and then returned. Any non-success status or empty body yields the general error
 * response and leaves the stored info as it was.
 */
package com.zenrora.sflapp.repository

import at.generalsolutions.baselibrary.storehouse.StorhouseAdapter
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.error.StorehouseError
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.NetworkResponse
import at.generalsolutions.baselibrary.storehouse.model.Response

import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.SSOAuthInfo

import retrofit2.HttpException
import retrofit2.awaitResponse

class RefreshTokenNetworkStrategy(private val repository: SSORepository) : StrategyHandler.Network {

    override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<SSOAuthInfo> {
        val currentAuthInfo = repository.configDao.loadAuthInfo()
        val call = repository.api.refreshToken(repository.clientId, currentAuthInfo.refreshToken)
        val response =  call.awaitResponse()
        val accessToken = response.body()

        return if (response.isSuccessful && accessToken != null) {
            val nextToken = SSOAuthInfo(currentAuthInfo.username, currentAuthInfo.password, accessToken.accessToken, accessToken.refreshToken)
            // Saving before returning means the next loadAuthInfo call sends the new refresh
            // token.
            repository.configDao.saveAuthInfo(nextToken)
            NetworkResponse(nextToken, LoadingStatus.SUCCESS)
        } else {
            Response.Factory.errorByNetwork(
                R.string.generalErrorInfo,
                StorehouseError.LoadFromNetworkFailed(HttpException(response))
            )
        }
    }
}
