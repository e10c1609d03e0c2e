/*
 * Maps a DatePeriod to and from a JSON object whose from and to strings use the dd.MM.yyyy
 * pattern, as a Gson adapter. Each call builds a new SimpleDateFormat in the default locale and
 * time zone. Time of day is not written, so it does not survive a round trip.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.text.SimpleDateFormat

class DatePeriodJsonAdapter : JsonDeserializer<DatePeriod>, JsonSerializer<DatePeriod> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): DatePeriod {

        if(!json.isJsonObject){
            throw NullPointerException()
        }

        val jsonObject = json.asJsonObject
        val sdf = SimpleDateFormat("dd.MM.yyyy")

        // If a key is missing, get returns null and reading asString throws. parse throws
        // ParseException when the text does not begin with a date in the pattern.
        val from = sdf.parse(jsonObject.get("from").asString)
        val to = sdf.parse(jsonObject.get("to").asString)

        if(from == null || to == null){
            throw NullPointerException()
        }

        return DatePeriod(from, to)
    }

    override fun serialize(
        src: DatePeriod,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {

        val jsonDatePeriod = JsonObject()
        val sdf = SimpleDateFormat("dd.MM.yyyy")

        jsonDatePeriod.addProperty("from", sdf.format(src.from))
        jsonDatePeriod.addProperty("to", sdf.format(src.to))

        return jsonDatePeriod
    }
}
