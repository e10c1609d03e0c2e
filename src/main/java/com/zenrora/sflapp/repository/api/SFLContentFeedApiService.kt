/*
 * Declares the content feed GET call, which takes a season and an optional cmfcId as query
 * parameters, and a factory that builds its Retrofit client from a base URL.
 */
package com.zenrora.sflapp.repository.api

import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.repository.util.GsonFactory
import com.zenrora.sflapp.repository.util.GsonModel

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface SFLContentFeedApiService {
    @GET("contentFeedProxy.php")
    fun getContentFeed(@Query("cmfcId") cmfcId: String?, @Query("season") season: String) : Call<SFLContentFeedLayout>

    companion object Factory {
        fun create(baseUrl: String) : SFLContentFeedApiService {
            val logging = HttpLoggingInterceptor()

            logging.level = HttpLoggingInterceptor.Level.NONE

            // Reads and writes time out after 10 seconds; the connect timeout keeps the OkHttp
            // default.
            val httpClient = OkHttpClient.Builder()
            httpClient.readTimeout(10L, TimeUnit.SECONDS)
            httpClient.writeTimeout(10L, TimeUnit.SECONDS)
            httpClient.addInterceptor(logging)

            val builder = Retrofit.Builder().client(httpClient.build())
            builder.addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.GENERAL)))
                .baseUrl(baseUrl)

            return builder.build().create(SFLContentFeedApiService::class.java)
        }
    }
}
