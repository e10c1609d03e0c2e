/*
 * A suspending function object whose invocation refreshes the SSO token through the API, using the
 * client id and the stored refresh token.
 */
package com.zenrora.sflapp.repository

import com.zenrora.sflapp.dao.model.SSOAuthInfo

class SSORepositoryGetValidSSOTokenRefresh(
    private val repository: SSORepository,
    private val authInfo: SSOAuthInfo
) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? =
        repository.api.refreshToken(repository.clientId, authInfo.refreshToken)
}
