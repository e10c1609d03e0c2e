/*
 * Converts SSOCustomExist to and from Gson JSON, acting as both deserializer and serializer with
 * key names shared through the companion object. Reading tolerates missing or malformed parts:
 * flags fall back to false, the state falls back to DskState.NEIN, and consents stay null unless
 * the entry is an object. Writing always emits a consents object and fills its four flags only
 * when consents are present.
 */
package com.zenrora.sflapp.dao.model

import at.generalsolutions.baselibrary.extenstion.deserializeOrNull
import at.generalsolutions.baselibrary.extenstion.getAsBooleanOrNull
import com.github.salomonbrys.kotson.addPropertyIfNotNull
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SSOCustomExistJsonAdapter :
    JsonDeserializer<SSOCustomExist>,
    JsonSerializer<SSOCustomExist> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): SSOCustomExist {
        val jsonObject = json.asJsonObject

        // Consents are built only when the entry is a JSON object, so a missing key, JSON null,
        // primitive or array leaves consents null instead of throwing.
        val consents = jsonObject[CONSENTS]?.takeIf {
            it.isJsonObject && !it.isJsonArray }?.let {

            val data = jsonObject[CONSENTS]?.asJsonObject
            // Each flag falls back to false when its key is absent or getAsBooleanOrNull yields
            // null, so {"confirmed":true} gives confirmed=true and the other three false.
            SSOCustomConsents(
                newsletterConsent = data?.get(NEWSLETTER_CONSENT)?.getAsBooleanOrNull() ?: false,
                accountConsent = data?.get(ACCOUNT_CONSENT)?.getAsBooleanOrNull() ?: false,
                dskConsent = data?.get(DSK_CONSENT)?.getAsBooleanOrNull() ?: false,
                confirmed = data?.get(CONFIRMED)?.getAsBooleanOrNull() ?: false,
                dskState = when (val dskStateElement = data?.get(DSK_STATE)) {
                    // A missing state, a non-primitive value, or a primitive the context cannot
                    // map to a DskState all end up as NEIN.
                    null -> DskState.NEIN
                    is JsonPrimitive -> context.deserializeOrNull<DskState>(
                        dskStateElement.asJsonPrimitive,
                        DskState::class.java
                    ) ?: DskState.NEIN
                    else -> DskState.NEIN
                },
            )
        }

        return SSOCustomExist(
            exists = jsonObject[EXISTS]?.asBoolean ?: false,
            consents = consents
        )
    }

    override fun serialize(
        src: SSOCustomExist,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        // The consents object is created unconditionally, so the output carries one even when
        // src.consents is null, and it then holds only the dskState entry.
        val consentsObject = JsonObject()
        src.consents?.let {
            consentsObject.addPropertyIfNotNull(
                NEWSLETTER_CONSENT,
                it.newsletterConsent
            )
            consentsObject.addPropertyIfNotNull(
                ACCOUNT_CONSENT,
                it.accountConsent
            )
            consentsObject.addPropertyIfNotNull(
                DSK_CONSENT,
                it.dskConsent
            )
            consentsObject.addPropertyIfNotNull(
                CONFIRMED,
                it.confirmed
            )
        }
        // Serialized even without consents, which yields a JSON null
        consentsObject.addPropertyIfNotNull(
            DSK_STATE,
            context.serialize(src.consents?.dskState)
        )

        val root = JsonObject()
        root.addPropertyIfNotNull(
            EXISTS,
            src.exists
        )

        root.addPropertyIfNotNull(
            CONSENTS,
            consentsObject
        )

        return root
    }


    internal companion object {
        internal const val EXISTS = "exists"
        internal const val CONSENTS = "consents"
        internal const val NEWSLETTER_CONSENT = "newsletterConsent"
        internal const val ACCOUNT_CONSENT = "accountConsent"
        internal const val DSK_CONSENT = "dskConsent"
        internal const val CONFIRMED = "confirmed"
        internal const val DSK_STATE = "dskState"
    }
}
