/*
 * Turns a JSON array of feed items into concrete SFLContentFeedItem subclasses, choosing each
 * subclass from the object's "type" field. Serialization is handed straight back to the Gson
 * context. SFLContentFeedLine attaches this adapter to its items field through @JsonAdapter.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SFLContentFeedItemJsonAdapter : JsonDeserializer<ArrayList<SFLContentFeedItem>>, JsonSerializer<ArrayList<SFLContentFeedItem>> {

    /**
     * Delegates the whole list to the context, and typeOfSrc is not passed on.
     */
    override fun serialize(src: ArrayList<SFLContentFeedItem>, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        return context.serialize(src)
    }

    /**
     * Accepts only a JSON array; any other element ends in the NullPointerException thrown by the
     * else branch.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): ArrayList<SFLContentFeedItem> {
        if (json.isJsonArray) {
            val result = ArrayList<SFLContentFeedItem>()
            // Each element must be a JSON object, or asJsonObject throws and the whole list fails.
            for (obj in json.asJsonArray ?: JsonArray()) {
                val jData = obj.asJsonObject

                // A missing "type" key aborts the entire list instead of skipping that item, so
                // [{"type":"news"}, {}] throws rather than returning one item.
                val typeJson = jData.get("type") ?: throw UnsupportedOperationException()
                // Matches the string against the @SerializedName values in SFLContentFeedType, so
                // "tipOfDay" becomes TIP_OF_DAY.
                val type = context.deserialize<SFLContentFeedType>(typeJson, SFLContentFeedType::class.java)
                // A null type (a type string that no enum name matches) and types with no branch,
                // such as UNOWNED, are silently skipped.
                when (type) {
                    SFLContentFeedType.NEWS -> result.add(context.deserialize(jData, SFLContentFeedItem.NewsContentFeedItem::class.java))
                    SFLContentFeedType.EVENT -> result.add(context.deserialize(jData, SFLContentFeedItem.EventContentFeedItem::class.java))
                    SFLContentFeedType.TIP_OF_DAY -> result.add(context.deserialize(jData, SFLContentFeedItem.TipOfDayContentFeedItem::class.java))
                    SFLContentFeedType.REGION -> result.add(context.deserialize(jData, SFLContentFeedItem.RegionContentFeedItem::class.java))
                    SFLContentFeedType.FIXED_PLACE -> result.add(context.deserialize(jData, SFLContentFeedItem.FixedPlaceContentFeedItem::class.java))
                    SFLContentFeedType.WEBCAM -> result.add(context.deserialize(jData, SFLContentFeedItem.WebcamContentFeedItem::class.java))
                    SFLContentFeedType.WEATHER -> result.add(context.deserialize(jData, SFLContentFeedItem.WeatherContentFeedItem::class.java))
                    SFLContentFeedType.SKI_AREA_STATUS -> result.add(context.deserialize(jData, SFLContentFeedItem.SkiAreaStatusContentFeedItem::class.java))
                    SFLContentFeedType.ALERT -> result.add(context.deserialize(jData, SFLContentFeedItem.AlertContentFeedItem::class.java))
                    else -> {
                    }
                }
            }
            // Items stay in input order, minus any skipped entries, and an empty array gives an
            // empty list.
            return result
        } else {
            throw NullPointerException()
        }
    }
}
