/*
 * Declares a POST to a webcams proxy script and parses its JSON array reply into an ArrayList of
 * SFLWebcam. Each call to create builds its own OkHttpClient, so services from separate calls do
 * not share a connection pool.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.SFLWebcam
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.POST

interface SFLWebcamsApiService {

    @POST("webcamsProxy.php")
    fun getWebcams() :
            Call<ArrayList<SFLWebcam>>

    companion object Factory {
        fun create(baseUrl: String): SFLWebcamsApiService {
            val logger = HttpLoggingInterceptor()
            // Level NONE keeps the interceptor in the chain while logging nothing.
            logger.level = HttpLoggingInterceptor.Level.NONE
            val okHttpClient = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(logger).build()

            // Retrofit.baseUrl rejects a URL whose path does not end in a slash.
            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.GENERAL)))
                .baseUrl(baseUrl)
                .build()

            return retrofit.create(SFLWebcamsApiService::class.java)
        }
    }
}
