/*
 * Declares the facility library call and a factory that builds its Retrofit client from a base
 * URL, with 10-second read and write timeouts and a Gson converter.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.SFLFacilityLibrary
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.POST

interface SFLFacilitiesApiService {
    /**
     * Sent as a POST even though it passes no body or parameters; the response body is converted
     * into an SFLFacilityLibrary.
     */
    @POST("anlagenProxy.php")
    fun getFacilities() : Call<SFLFacilityLibrary>

    companion object Factory {
        fun create(baseUrl: String) : SFLFacilitiesApiService {
            val logging = HttpLoggingInterceptor()
            // Level NONE keeps the logging interceptor silent.
            logging.level = HttpLoggingInterceptor.Level.NONE

            val httpClient = OkHttpClient.Builder()
            httpClient.readTimeout(10L, TimeUnit.SECONDS)
            httpClient.writeTimeout(10L, TimeUnit.SECONDS)
            httpClient.addInterceptor(logging)

            val builder = Retrofit.Builder().client(httpClient.build())
            builder.addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.GENERAL)))
                .baseUrl(baseUrl)

            return builder.build().create(SFLFacilitiesApiService::class.java)
        }
    }
}
