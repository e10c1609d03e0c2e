package com.zenrora.sflapp.repository.util

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenrora.sflapp.dao.model.BitmapDrawableBase64JsonAdapter
import java.util.Date

/**
 * Factory um ein GSON-Model zu erstellen
 *
 */
object GsonFactory {

    /**
     * produziert ein GSON Model anhand des übergebenen GSON Models
     *
     * @param model das Model welches produziert werden soll
     *
     * @return das passende GSON
     */
    fun create(model: GsonModel): Gson {
        // Lenient mode lets the parser accept JSON that strict parsing would reject, for every
        // model.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setLenient()
        when (model) {
            GsonModel.GENERAL -> {
                // The Date deserializer and serializer are registered in separate calls for the
                // same type so that reading and writing use their own adapters.
                gsonBuilder.registerTypeAdapter(Date::class.java, UnixTimeDeserializer())
                gsonBuilder.registerTypeAdapter(Date::class.java, UnixTimeSerializer())
                gsonBuilder.registerTypeAdapter(Uri::class.java, UriDeserializer())
                gsonBuilder.registerTypeAdapter(Uri::class.java, UriSerializer())
                gsonBuilder.registerTypeAdapter(
                    BitmapDrawableBase64JsonAdapter::class.java,
                    BitmapDrawableBase64JsonAdapter()
                )
            }
            else -> {
            }
        }

        return gsonBuilder.create()
    }
}
