// Stand-in for the base library at.generalsolutions.baselibrary: null-tolerant Gson helpers
// (the package name's spelling is the callers').
package at.generalsolutions.baselibrary.extenstion

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** The member [key], or null when it is missing or JSON null. */
fun JsonObject.getOrNull(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

/** The boolean value, or null when this is not a JSON boolean. */
fun JsonElement.getAsBooleanOrNull(): Boolean? = (this as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean

/** The value as a string, or null when this is not a JSON primitive (object, array, null). */
fun JsonElement.getAsStringOrNull(): String? = (this as? JsonPrimitive)?.asString

/** Deserializes [json] as [clazz]; null when that fails or gives nothing. */
fun <T> JsonDeserializationContext.deserializeOrNull(json: JsonElement, clazz: Class<T>): T? =
    try {
        deserialize<T>(json, clazz)
    } catch (e: RuntimeException) {
        null
    }
