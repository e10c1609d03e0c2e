/*
 * Declares the customer-data calls that need an authorized client: reading and updating the
 * customer record, and requesting a foreign code for another client id and redirect URI. Only
 * getForeignCode sends form fields; updateCustomerData sends a JSON body, and getCustomerData
 * takes no parameters. Any credentials must therefore come from the AuthorizationInterceptor that
 * create installs on the client.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest
import com.zenrora.sflapp.dao.model.SSOForeignCode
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
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface SSOElementsAuthApiService {

    @GET("oauth-server/customer-data")
    fun getCustomerData() :
            Call<SSOCustomer>

    /**
     * Uses the same path as getCustomerData, but as a PUT with an SSOCustomerUpdateRequest
     * serialized to JSON, and parses the reply as SSOCustomer.
     */
    @PUT("oauth-server/customer-data")
    fun updateCustomerData(@Body customer: SSOCustomerUpdateRequest) :
            Call<SSOCustomer>

    @FormUrlEncoded
    @POST("oauth-server/foreign-code")
    fun  getForeignCode(
        @Field("client_id") clientId: String,
        @Field("foreign_client_id") foreignClientId: String,
        @Field("redirect_uri") redirectUri: String) :
            Call<SSOForeignCode>

    companion object Factory {
        fun create(
            baseUrl: String,
            authorizationInterceptor: AuthorizationInterceptor
        ): SSOElementsAuthApiService {

            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.NONE
            // Application interceptors run in the order they are added, so the logger sees each
            // request before AuthorizationInterceptor handles it.
            val okHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(logger)
                .addInterceptor(authorizationInterceptor)
                .build()

            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.GENERAL)))
                .baseUrl(baseUrl)
                .build()

            return retrofit.create(SSOElementsAuthApiService::class.java)
        }
    }
}
