/*
 * Converts SSOCustomer to and from a flat Gson JSON object, acting as both deserializer and
 * serializer. deserialize reads top-level fields and gathers the four consent flags and dskState
 * into one SSOCustomConsents. It decodes a Base64 profile image into a BitmapDrawable and fills
 * defaults for absent values. serialize writes the same key names back, skips null values, and
 * re-encodes the image as Base64 JPEG. A key renamed in one method must also be renamed in the
 * other.
 */
package com.zenrora.sflapp.dao.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64

import at.generalsolutions.baselibrary.extenstion.deserializeOrNull
import at.generalsolutions.baselibrary.extenstion.getAsBooleanOrNull
import at.generalsolutions.baselibrary.extenstion.getAsStringOrNull
import at.generalsolutions.baselibrary.extenstion.getOrNull

import com.github.salomonbrys.kotson.addPropertyIfNotNull
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenrora.sflapp.dao.model.util.LocaleUtil

import java.io.ByteArrayOutputStream
import java.lang.reflect.Type

class SSOCustomerAdapter : JsonDeserializer<SSOCustomer>, JsonSerializer<SSOCustomer> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): SSOCustomer {
        // asJsonObject throws if the payload is not a JSON object, so an array or primitive fails
        // here before any field is read.
        val data = json.asJsonObject

        // The arguments are positional and must stay in the order of the SSOCustomConsents
        // constructor. A missing flag becomes false, so a partial payload reads as not consented.
        val consents = SSOCustomConsents(
            data.getOrNull("newsletterConsent")?.getAsBooleanOrNull() ?: false,
            data.getOrNull("accountConsent")?.getAsBooleanOrNull() ?: false,
            data.getOrNull("dskConsent")?.getAsBooleanOrNull() ?: false,
            data.getOrNull("confirmed")?.getAsBooleanOrNull() ?: false,
            if (data["dskState"] != null) {
                // An explicit JSON null is a JsonNull rather than a Kotlin null, so it passes the
                // null check, fails isJsonPrimitive and lands on NEIN. A value the context cannot
                // map to DskState also falls back to NEIN.
                if (data["dskState"].isJsonPrimitive) {
                    context.deserializeOrNull(
                        data["dskState"].asJsonPrimitive,
                        DskState::class.java
                    ) ?: DskState.NEIN
                } else {
                    DskState.NEIN
                }
            } else {
                DskState.NEIN
            }
        )


        var profileImage: BitmapDrawable? = null
        // The image is decoded only when the key is present. It uses the same Base64.DEFAULT flag
        // that serialize encodes with.
        val profileImageStr = data["profileImage"]?.asString
        if (profileImageStr != null) {
            val decodedString = Base64.decode(profileImageStr, Base64.DEFAULT)
            val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            profileImage = BitmapDrawable(decodedByte)
        }

        // email has no fallback, so a payload without it fails the whole call. idEncoded defaults
        // to an empty string, and customerLanguage defaults to LocaleUtil.supportedLanguageCode.
        // The remaining text fields stay null when absent.
        return SSOCustomer(
            idEncoded = data.getOrNull("idEncoded")?.getAsStringOrNull() ?: "",
            email = data["email"].asString,
            gender = if (data["gender"] != null) {
                // gender follows the same fallback pattern as dskState. An absent key, a
                // non-primitive or an unmappable value all give NOT_DEFINED.
                if (data["gender"].isJsonPrimitive) {
                    context.deserializeOrNull(
                        data["gender"].asJsonPrimitive,
                        GenderType::class.java
                    ) ?: GenderType.NOT_DEFINED
                } else {
                    GenderType.NOT_DEFINED
                }
            } else {
                GenderType.NOT_DEFINED
            },
            firstname = data.getOrNull("firstname")?.getAsStringOrNull(),
            lastname = data.getOrNull("lastname")?.getAsStringOrNull(),
            street = data.getOrNull("street")?.getAsStringOrNull(),
            houseNumber = data.getOrNull("houseNumber")?.getAsStringOrNull(),
            city = data.getOrNull("city")?.getAsStringOrNull(),
            zip = data.getOrNull("zip")?.getAsStringOrNull(),
            countryCode = data.getOrNull("countryCode")?.getAsStringOrNull(),
            mobilePhone = data.getOrNull("mobilePhone")?.getAsStringOrNull(),
            phone = data.getOrNull("phone")?.getAsStringOrNull(),
            dateOfBirth = data.getOrNull("dateOfBirth")?.getAsStringOrNull(),
            customerLanguage = data.getOrNull("customerLanguage")?.getAsStringOrNull()
                    ?: LocaleUtil.supportedLanguageCode,
            piaToken = data.getOrNull("piaToken")?.getAsStringOrNull(),
            profileImage = profileImage,
            consents = consents
        )
    }

    override fun serialize(
        src: SSOCustomer,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addPropertyIfNotNull("idEncoded", src.idEncoded)
        jsonObject.addPropertyIfNotNull("email", src.email)
        // gender is serialized through the context so its enum form matches what deserialize maps
        // back through the context.
        jsonObject.addPropertyIfNotNull("gender", context.serialize(src.gender))
        jsonObject.addPropertyIfNotNull("firstname", src.firstname)
        jsonObject.addPropertyIfNotNull("lastname", src.lastname)
        jsonObject.addPropertyIfNotNull("street", src.street)
        jsonObject.addPropertyIfNotNull("houseNumber", src.houseNumber)
        jsonObject.addPropertyIfNotNull("city", src.city)
        jsonObject.addPropertyIfNotNull("zip", src.zip)
        jsonObject.addPropertyIfNotNull("countryCode", src.countryCode)
        jsonObject.addPropertyIfNotNull("mobilePhone", src.mobilePhone)
        jsonObject.addPropertyIfNotNull("phone", src.phone)
        jsonObject.addPropertyIfNotNull("dateOfBirth", src.dateOfBirth)
        jsonObject.addPropertyIfNotNull("customerLanguage", src.customerLanguage)
        jsonObject.addPropertyIfNotNull("piaToken", src.piaToken)
        // When consents is null, the four flag keys are left out. Reading such JSON back turns
        // each flag into false.
        jsonObject.addPropertyIfNotNull("newsletterConsent", src.consents?.newsletterConsent)
        jsonObject.addPropertyIfNotNull("accountConsent", src.consents?.accountConsent)
        jsonObject.addPropertyIfNotNull("dskConsent", src.consents?.dskConsent)
        jsonObject.addPropertyIfNotNull("confirmed", src.consents?.confirmed)
        jsonObject.addPropertyIfNotNull("dskState", context.serialize(src.consents?.dskState))

        // JPEG at quality 100 still re-compresses and drops any alpha channel, so a
        // read-then-write round trip does not reproduce the original bytes. Base64.DEFAULT inserts
        // line breaks, which decode accepts with the same flag.
        jsonObject.addPropertyIfNotNull("profileImage",
            src.profileImage?.let {
                val byteArrayOutputStream = ByteArrayOutputStream();
                it.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                val encoded = Base64.encodeToString(byteArray, Base64.DEFAULT)
                JsonPrimitive(encoded)
            }
        )

        return jsonObject
    }
}
