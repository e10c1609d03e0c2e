/*
 * Declares two GET calls, one for the app configuration and one for the quick-tip list, and a
 * factory that builds a Retrofit client for them from a base URL.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.SFLQuickTippConfig
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface AppConfigApiService {
    @GET("appConfig.php")
    fun getAppConfig() : Call<AppConfig>

    @GET("quickTipp.php")
    fun getQuickTippConfig() : Call<ArrayList<SFLQuickTippConfig>>

    companion object Factory {
        // Each call creates a new OkHttpClient; Retrofit rejects a base URL that does not end in a
        // slash, and the relative paths above resolve against it.
        fun create(baseUrl: String) : AppConfigApiService {
            val logging = HttpLoggingInterceptor()

            // Level NONE means the interceptor logs nothing; raising the level turns on request
            // logging.
            logging.level = HttpLoggingInterceptor.Level.NONE

            val httpClient = OkHttpClient.Builder()
            httpClient.readTimeout(10L, TimeUnit.SECONDS)
            httpClient.writeTimeout(10L, TimeUnit.SECONDS)
            httpClient.addInterceptor(logging)

            val builder = Retrofit.Builder().client(httpClient.build())
            builder.addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.GENERAL)))
                .baseUrl(baseUrl)

            return builder.build().create(AppConfigApiService::class.java)
        }
    }
}
