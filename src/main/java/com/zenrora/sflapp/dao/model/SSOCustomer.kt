/*
 * Holds a single-sign-on customer profile whose JSON form is handled by SSOCustomerAdapter through
 * the class annotation. Two computed properties derive an accommodation link from piaToken:
 * piaAccommodationUrl builds the link, and piaAccommodationUUID takes its last path segment.
 */
package com.zenrora.sflapp.dao.model

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.google.gson.annotations.JsonAdapter
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import java.net.URL

@JsonAdapter(SSOCustomerAdapter::class)
data class SSOCustomer(
    var idEncoded: String,
    var email: String,
    var gender: GenderType,
    var firstname: String? = null,
    var lastname: String? = null,
    var street: String? = null,
    var houseNumber: String? = null,
    var city: String? = null,
    var zip: String? = null,
    var countryCode: String? = null,
    var mobilePhone: String? = null,
    var phone: String? = null,
    var dateOfBirth: String? = null,
    var customerLanguage: String = LocaleUtil.getSupportedLanguageCode(),
    var piaToken: String? = null,
    var profileImage: BitmapDrawable? = null,
    var consents: SSOCustomConsents? = null,
) {
    var piaAccommodationUUID: String? = null
        get() = piaAccommodationUrl?.let {
            Uri.parse(it).lastPathSegment
        }

    val emailUsername: String?
        get() = ""

    /**
     * Prefers a piaAppUrl query parameter of the token and otherwise uses the token itself. When
     * the result has no host, it builds a fixed-host URL with the token as its path. A null token
     * gives null.
     */
    var piaAccommodationUrl: String? = null
        get() = piaToken?.let {
            try {
                var piaAppUrl = Uri.parse(it).getQueryParameter("piaAppUrl")
                // Uri.parse throws NullPointerException for a null string, so a token without
                // piaAppUrl is parsed as it stands.
                var piaUri = try {
                    Uri.parse(piaAppUrl)
                } catch (e: NullPointerException) {
                    Uri.parse(it)
                }

                if (piaUri.host == null) {
                    val piaUrl = URL("https://app.pia4you.com")
                    val piaAppBuilder = Uri.Builder()
                        .scheme(piaUrl.protocol)
                        .authority(piaUrl.authority)
                        .appendPath(piaUrl.path)

                    // Slashes are removed before trimming, so a token of " ab/cd " becomes the
                    // single segment abcd.
                    piaAppBuilder.appendPath(piaToken!!.replace("/", "").trim())
                    piaAppUrl = piaAppBuilder.build().toString()
                    piaUri = Uri.parse(piaAppUrl)

                }
                piaUri
            } catch (e: NullPointerException) {
                null
            }
        }?.toString()


}
