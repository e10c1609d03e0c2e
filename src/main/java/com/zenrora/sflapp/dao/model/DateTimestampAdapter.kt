/*
 * Converts Long timestamps as a Gson adapter, with whole seconds in JSON and milliseconds in code.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class DateTimestampAdapter : JsonDeserializer<Long>, JsonSerializer<Long> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): Long {

        if(!json.isJsonPrimitive){
            throw NullPointerException()
        }

        val jsonObject = json.asJsonPrimitive

        // Converts seconds to milliseconds, so 1500 becomes 1500000.
        return jsonObject.asLong*1000
    }

    override fun serialize(src: Long, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        // Integer division drops the remainder, so 1500999 becomes 1500 and a round trip truncates
        // to whole seconds.
        return context.serialize(src/1000)
    }
}
