/*
 * Gson deserializer that turns a JSON number into a java.util.Date; GsonFactory registers it for
 * Date in its GENERAL model.
 */
package com.zenrora.sflapp.repository.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Date

/**
 * Deserializer um die Zeit im UNIX-Format in das Date-Objekt zu serialisieren
 *
 */
class UnixTimeDeserializer : JsonDeserializer<Date> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        element: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Date? {
        // The number counts milliseconds since the epoch, as Date(Long) expects, so 1500 gives 1.5
        // seconds past it.
        val unixTime = element.asLong
        return Date(unixTime)
    }
}
