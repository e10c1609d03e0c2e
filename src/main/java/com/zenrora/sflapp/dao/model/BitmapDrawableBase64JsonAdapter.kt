/*
 * Converts a BitmapDrawable to and from a JSON string of Base64 text as a Gson adapter.
 * Serializing compresses the drawable's bitmap to JPEG and Base64-encodes the bytes. Deserializing
 * reverses both steps, so a round trip is lossy and loses any transparency.
 */
package com.zenrora.sflapp.dao.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.io.ByteArrayOutputStream
import java.lang.reflect.Type

class BitmapDrawableBase64JsonAdapter : JsonDeserializer<BitmapDrawable>, JsonSerializer<BitmapDrawable> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): BitmapDrawable {
        // json must be a JSON string primitive, and DEFAULT flags are needed to match the encoding
        // used in serialize.
        val decodedByteArray = Base64.decode(json.asString, Base64.DEFAULT)

        return BitmapDrawable(BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.size))
    }

    override fun serialize(
        src: BitmapDrawable,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val outputStream = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG setting, but the pixels are still compressed.
        src.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val byteArray = outputStream.toByteArray()

        return JsonPrimitive(Base64.encodeToString(byteArray, Base64.DEFAULT))
    }

}
