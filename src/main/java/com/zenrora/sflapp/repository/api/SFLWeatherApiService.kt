/*
 * Declares a parameterless POST to a weather proxy script and has Gson turn the JSON reply into
 * SFLWeatherCollection. create wires OkHttp with 10-second read and write timeouts and a logging
 * interceptor that logs nothing, then lets Retrofit generate the implementation.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.SFLWeatherCollection
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.POST

interface SFLWeatherApiService {

    /**
     * With no parameters, Retrofit still sends this as a POST with an empty body, and the path has
     * no leading slash, so it stays under the base URL's path.
     */
    @POST("weatherProxy.php")
    fun getWeatherData() :
            Call<SFLWeatherCollection>

    companion object Factory {
        fun create(baseUrl: String): SFLWeatherApiService {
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

            return retrofit.create(SFLWeatherApiService::class.java)
        }
    }
}
