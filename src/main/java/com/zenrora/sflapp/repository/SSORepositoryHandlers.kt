/*
 * Each function here pairs an SSORepository with the arguments of one operation. It returns a new
 * strategy object built from them. No function checks its arguments or does more than call one
 * constructor.
 */
package com.zenrora.sflapp.repository

import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest

/*
 * Strategy handlers that SSORepository assembles into its Storehouse sessions. Each one builds the
 * strategy class of this package that takes the same arguments.
 */

fun loginHandler(repository: SSORepository, username: String, password: String) =
    LoginNetworkStrategy(repository, username, password)

fun resetPasswordHandler(repository: SSORepository, email: String) = ResetPasswordNetwork(repository, email)

/**
 * Takes only the repository, as refreshTokenHandler does, so it carries no per-call input.
 */
fun getValidSSOTokenHandler(repository: SSORepository) = GetValidSSOTokenStrategy(repository)

fun resendCustomerActivationMailHandler(repository: SSORepository, email: String) =
    ResendCustomerActivationMailNetwork(repository, email)

/**
 * The key is passed through unchanged; updateCustomerDataHandler takes a key in the same way,
 * after the request.
 */
fun getCustomerDataHandler(repository: SSORepository, key: String) =
    SSORepositoryGetCustomerDataNetworkOrLocalStorage(repository, key)

fun updateCustomerDataHandler(repository: SSORepository, request: SSOCustomerUpdateRequest, key: String) =
    UpdateCustomerDataNetwork(repository, request, key)

fun getForeignCodeHandler(repository: SSORepository, redirectUri: String) =
    SSORepositoryGetForeignCodeNetwork(repository, redirectUri)

fun doesTheCustomerExistHandler(repository: SSORepository, username: String) =
    SSORepositoryDoesTheCustomerExistNetwork(repository, username)

fun refreshTokenHandler(repository: SSORepository) = RefreshTokenNetworkStrategy(repository)
