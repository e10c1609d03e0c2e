/*
 * Declares the Retrofit endpoint that posts an identity (email, mobile user id, channel id and app
 * key) to a proxy script and parses the reply into EstablishIdentityResponse. create builds a new
 * OkHttpClient and Retrofit instance on each call, using the GENERAL Gson setup, and the returned
 * Call sends nothing until it is executed or enqueued.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.EstablishIdentityResponse
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SFLWcaApiService {

    /**
     * Each argument goes out as a form-encoded body field, and the relative path is resolved
     * against the base URL given to create.
     */
    @FormUrlEncoded
    @POST("establishIdentityProxy.php")
    fun setEstablishIdentity(
        @Field("email") email:String,
        @Field("mobileUserId") mobileUserId:String,
        @Field("channelId") channelId:String,
        @Field("appKey") appKey:String) :
            Call<EstablishIdentityResponse>


    companion object Factory {
        fun create(baseUrl: String): SFLWcaApiService {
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

            return retrofit.create(SFLWcaApiService::class.java)
        }
    }
}
