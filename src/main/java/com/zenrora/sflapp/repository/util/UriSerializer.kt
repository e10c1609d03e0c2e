package com.zenrora.sflapp.repository.util

import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Serializer um ein Uri-Objekt als URL-String zu schreiben; Gegenstück zum UriDeserializer
 */
class UriSerializer : JsonSerializer<Uri> {

    override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())
}
