/*
 * Declares the unauthenticated calls of an OAuth-style customer service: checking whether a
 * username exists, password login, resending the activation mail, resetting a password, refreshing
 * a token and creating customer data. Every call except createCustomerData carries the client id
 * as a form field, and createCustomerData sends a JSON body instead. Both login and refreshToken
 * yield SSOAccessToken, and no authorization interceptor is installed here, so these calls carry
 * only what their parameters hold.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.SSOAccessToken
import com.zenrora.sflapp.dao.model.SSOCreateCustomerRequest
import com.zenrora.sflapp.dao.model.SSOCustomExist
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOResendActivationMailResponse
import com.zenrora.sflapp.dao.model.SSOResetPasswordResponse
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SSOElementsApiService {

    @FormUrlEncoded
    @POST("oauth-server/customer-exists")
    fun doesTheCustomerExist(
        @Field("client_id") clientId: String,
        @Field("username") username: String
    ): Call<SSOCustomExist>

    /**
     * Kotlin callers may omit grantType, in which case the default "password" is passed in and
     * still sent as the grant_type field.
     */
    @FormUrlEncoded
    @POST("oauth-server/authorize/password")
    fun login(
        @Field("client_id") clientId: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String = "password",
    ): Call<SSOAccessToken>

    @FormUrlEncoded
    @POST("oauth-server/resend-customer-activation-mail")
    fun resendCustomerActivationMail(
        @Field("client_id") clientId: String,
        @Field("email") email: String,
        @Field("mail_language") mailLanguage: String,
        @Field("opt_in_url") optInUrl: String
    ): Call<SSOResendActivationMailResponse>

    @FormUrlEncoded
    @POST("oauth-server/reset-password")
    fun resetPassword(
        @Field("client_id") clientId: String,
        @Field("email") email: String,
        @Field("mail_language") mailLanguage: String,
        @Field("password_change_form_url") passwordChangeFormUrl: String
    ): Call<SSOResetPasswordResponse>

    /**
     * Exchanges a refresh token for a new SSOAccessToken. grantType defaults to "refresh_token" in
     * the same way that login's defaults to "password".
     */
    @FormUrlEncoded
    @POST("oauth-server/refresh-token")
    fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): Call<SSOAccessToken>

    @POST("oauth-server/customer-data")
    fun createCustomerData(@Body mode: SSOCreateCustomerRequest): Call<SSOCustomer>

    companion object Factory {
        // Unlike SSOElementsAuthApiService.create, this sets no connect timeout, so OkHttp's
        // default applies.
        fun create(baseUrl: String): SSOElementsApiService {
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.NONE
            val okHttpClient = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(logger).build()

            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.GENERAL)))
                .baseUrl(baseUrl)
                .build()

            return retrofit.create(SSOElementsApiService::class.java)
        }
    }




}
