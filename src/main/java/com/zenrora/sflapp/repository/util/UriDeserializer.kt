/*
 * Gson deserializer that reads a JSON element's string value and parses it with Uri.parse;
 * GsonFactory registers it for Uri in its GENERAL model.
 */
package com.zenrora.sflapp.repository.util

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Deserializer um eine URL in eine Uri-Objekt zu serialisieren
 *
 */
class UriDeserializer : JsonDeserializer<Uri> {

    @Throws(JsonParseException::class)
    override fun deserialize(element: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Uri? {
		val uri = element.asString
        return Uri.parse(uri)
    }
}
