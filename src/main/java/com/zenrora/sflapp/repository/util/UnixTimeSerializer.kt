package com.zenrora.sflapp.repository.util

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

/**
 * Serializer um das Date-Objekt als UNIX-Zeit (Millisekunden) zu schreiben; Gegenstück zum UnixTimeDeserializer
 */
class UnixTimeSerializer : JsonSerializer<Date> {

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.time)
}
