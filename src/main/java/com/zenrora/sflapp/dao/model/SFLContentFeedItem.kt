/*
 * Models the content feed as a sealed family of nine data classes, one per kind of feed item. Each
 * class carries the common SFLContentFeedableItem fields (type, name, segment, two images and a
 * per-language title map) plus its own payload. Text, links and some images arrive as maps keyed
 * by language code. The *Locale getters resolve one entry from such a map through LocaleUtil,
 * always passing CommonConst.DEFAULT_LANGUAGE_CODE. Events also turn their DatePeriod and start
 * time into a display string, which needs an Android Context to read a string resource.
 */
package com.zenrora.sflapp.dao.model

import android.content.Context
import com.google.gson.annotations.JsonAdapter
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.util.CommonConst
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import java.text.SimpleDateFormat

/**
 * Because the class is sealed, a when over SFLContentFeedItem can cover these nine subclasses
 * exhaustively without an else branch.
 */
sealed class SFLContentFeedItem : SFLContentFeedableItem {

    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor, and type is
     * preset to TIP_OF_DAY.
     */
    data class TipOfDayContentFeedItem (
        override var type: SFLContentFeedType = SFLContentFeedType.TIP_OF_DAY,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var shortDescription: Map<String, String> = emptyMap(),
        var description: Map<String, String> = emptyMap()
    ) : SFLContentFeedItem() {

        fun getDescriptionLocale(): String? {
            // The declared type is non-null, but an explicit null in the JSON leaves this field
            // null at runtime (a missing key keeps the default: all parameters have defaults, so
            // Gson runs the no-arg constructor), and the check guards against that.
            if (description == null) return null
            return LocaleUtil.getLocaleString(description, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        fun getShortDescriptionLocale(): String? {
            // The same explicit-null guard as in getDescriptionLocale, applied to the short
            // description map.
            if (shortDescription == null) return null
            return LocaleUtil.getLocaleString(shortDescription, CommonConst.DEFAULT_LANGUAGE_CODE)
        }
    }

    /**
     * Holds both a list of images and a separate single image, and neither field is derived from
     * the other here.
     */
    data class NewsContentFeedItem(
        override var type: SFLContentFeedType = SFLContentFeedType.NEWS,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var shortDescription: Map<String, String> = emptyMap(),
        var description: Map<String, String> = emptyMap(),
        var images: ArrayList<PimcoreImage> = arrayListOf(),
        var image: PimcoreImage? = null
    ) : SFLContentFeedItem() {

        fun getDescriptionLocale(): String? {
            if (description == null) return null
            return LocaleUtil.getLocaleString(description, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        fun getShortDescriptionLocale(): String? {
            if (shortDescription == null) return null
            return LocaleUtil.getLocaleString(shortDescription, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    }

    /**
     * Unlike most siblings, type and fullIcon have no defaults, so the class gets no no-arg
     * constructor. If Gson builds it, the constructor is bypassed, so a key missing from the JSON
     * leaves its field null or zero instead of taking the default shown.
     */
    data class WeatherContentFeedItem(
        override var type: SFLContentFeedType,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var description: Map<String, String> = emptyMap(),
        var tempMax: Double? = null,
        var tempMin: Double? = null,
        var fullIcon: String
    ) : SFLContentFeedItem()

    /**
     * The media fields are independent nullable strings. linkTarget defaults to SELF and
     * windDirection to NOT_DEFINED, so a missing value still yields a usable enum.
     */
    data class WebcamContentFeedItem(
        override var type: SFLContentFeedType = SFLContentFeedType.WEBCAM,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var image: String? = null,
        var video: String? = null,
        var stream: String? = null,
        var streamMobile: String? = null,
        var appDeeplink: Map<String, String> = emptyMap(),
        var linkTarget: LinkTargetType = LinkTargetType.SELF,
        var temp: Double? = null,
        var air: Double? = null,
        var wind: Double? = null,
        var windDirection: WindDirection = WindDirection.NOT_DEFINED
    ) : SFLContentFeedItem() {

        /**
         * Resolves the deeplink for the default language code from the per-language map.
         */
        fun getAppDeeplinkLocale(): String? {
            if (appDeeplink == null) return null
            return LocaleUtil.getLocaleString(appDeeplink, CommonConst.DEFAULT_LANGUAGE_CODE)
        }
    }

    /**
     * Here image is a per-language map of images, unlike the single image on NewsContentFeedItem.
     * datePeriod is parsed by DatePeriodJsonAdapter rather than by default field mapping.
     */
    data class EventContentFeedItem(
        override var type: SFLContentFeedType = SFLContentFeedType.EVENT,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var appDeeplink: Map<String, String> = emptyMap(),
        var linkTarget: LinkTargetType = LinkTargetType.SELF,
        var images: ArrayList<PimcoreImage> = arrayListOf(),
        var image: Map<String, PimcoreImage> = emptyMap(),
        var shortDescription: Map<String, String> = emptyMap(),
        var description: Map<String, String> = emptyMap(),
        @JsonAdapter(DatePeriodJsonAdapter::class)
        var datePeriod: DatePeriod? = null,
        var startTime: String? = null
    ) : SFLContentFeedItem() {

        fun getDescriptionLocale(): String? {
            if (description == null) return null
            return LocaleUtil.getLocaleString(description, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        fun getAppDeeplinkLocale(): String? {
            if (appDeeplink == null) return null
            return LocaleUtil.getLocaleString(appDeeplink, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        fun getShortDescriptionLocale(): String? {
            if (shortDescription == null) return null
            return LocaleUtil.getLocaleString(shortDescription, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        /**
         * Picks the image for the default language code via LocaleUtil.getImageLocale. It returns
         * null only when the map itself is null, not when it is empty.
         */
        fun getImageLocale(): PimcoreImage? {
            if (image == null) return null
            return LocaleUtil.getImageLocale(image, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        // A single date when the period starts and ends on the same day, otherwise a "from - to" range,
        // each followed by the formatted start time if there is one
        fun getDateDescriptionLocale(context: Context): String? {
            // A new formatter is built on every call, in the device's default locale, producing
            // day.month.four-digit-year text.
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
            // The return inside let exits getDateDescriptionLocale directly. dateString is
            // therefore reached only when datePeriod is null, and the method then returns null.
            val dateString = datePeriod?.let {
                var timeText: String? = null
                if (startTime != null)
                    // startTime is inserted into the R.string.timeText resource as its format
                    // argument, so the resource decides the wording around the time.
                    timeText = String.format(context.getString(R.string.timeText),startTime)

                // The values are compared with equals, so only identical from and to values take
                // the single-date branch. When startTime is null, timeText ?: "" leaves a trailing
                // space after the date or range.
                return if (datePeriod!!.from == datePeriod!!.to) {
                    "${simpleDateFormat.format(datePeriod!!.from)} ${timeText ?: ""}"
                } else {
                    "${simpleDateFormat.format(datePeriod!!.from)} - ${simpleDateFormat.format(datePeriod!!.to)} ${timeText ?: ""}"
                }
            }
            return dateString
        }
    }

    /**
     * Carries deeplink, link target, per-language image and text maps. Only the deeplink and image
     * have locale getters here.
     */
    data class FixedPlaceContentFeedItem(
        override var type: SFLContentFeedType = SFLContentFeedType.FIXED_PLACE,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var appDeeplink: Map<String, String> = emptyMap(),
        var linkTarget: LinkTargetType = LinkTargetType.SELF,
        var shortDescription: Map<String, String> = emptyMap(),
        var image: Map<String, PimcoreImage> = emptyMap(),
        var description: Map<String, String> = emptyMap()
    ) : SFLContentFeedItem() {

        fun getAppDeeplinkLocale(): String? {
            if (appDeeplink == null) return null
            return LocaleUtil.getLocaleString(appDeeplink, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        /**
         * Behaves like EventContentFeedItem.getImageLocale: it resolves the image for the default
         * language code from the per-language map.
         */
        fun getImageLocale(): PimcoreImage? {
            if (image == null) return null
            return LocaleUtil.getImageLocale(image, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    }

    /**
     * pimcoreId is nullable with no default value set, so a missing id stays null.
     */
    data class RegionContentFeedItem(
        override var type: SFLContentFeedType = SFLContentFeedType.REGION,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var description: Map<String, String> = emptyMap(),
        var pimcoreId: Long? = null,
        var images: ArrayList<PimcoreImage> = arrayListOf()
    ) : SFLContentFeedItem() {

        /**
         * Resolves the description for the default language code, guarded against an explicit JSON
         * null like the other getters.
         */
        fun getDescriptionLocale(): String? {
            if (description == null) return null
            return LocaleUtil.getLocaleString(description, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    }

    /**
     * type and priority have no defaults, so every construction in code must supply both, and
     * there is no no-arg constructor.
     */
    data class AlertContentFeedItem (
        override var type: SFLContentFeedType,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var headline: Map<String, String> = emptyMap(),
        var priority: AlertPriority,
        var link: Map<String, String> = emptyMap()
    ) : SFLContentFeedItem() {

        /**
         * Resolves the headline text for the default language code from the per-language headline
         * map.
         */
        fun getHeadlineLocale(): String? {
            if (headline == null) return null
            return LocaleUtil.getLocaleString(headline, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

        /**
         * Reads the link map, but under the same getter name that the Webcam, Event and FixedPlace
         * items use for appDeeplink.
         */
        fun getAppDeeplinkLocale(): String? {
            if (link == null) return null
            return LocaleUtil.getLocaleString(link, CommonConst.DEFAULT_LANGUAGE_CODE)
        }

    }

    /**
     * type and both facility counts must be supplied. The counts are Double values and are stored
     * exactly as given, with nothing here relating the open count to the total.
     */
    data class SkiAreaStatusContentFeedItem (
        override var type: SFLContentFeedType,
        override var name: String? = null,
        override var segment: String? = null,
        override var imagePanorama: PimcoreImage? = null,
        override var imageSquare: PimcoreImage? = null,
        override var title: Map<String, String> = emptyMap(),
        var facilityTotalCount: Double,
        var facilityOpenCount: Double,
    ) : SFLContentFeedItem()

}
