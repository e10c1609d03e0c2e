/*
 * Gson-serialized model whose outer fields map to snake_case JSON keys via @SerializedName, with
 * the customer data nested under customer_data.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.SerializedName

data class SSOCreateCustomerRequest(
    @SerializedName("client_id") var clientId: String,
    @SerializedName("mail_language") var mailLanguage: String,
    @SerializedName("opt_in_url") var optInUrl: String,
    @SerializedName("skip_activation_mail") var skipActivationMail: Boolean,
    @SerializedName("customer_data") var customerData: CreatedCustomer) {

    data class CreatedCustomer(var email: String,
                               var password: String,
                               var newsletterConsent: Boolean,
                               var dskConsent: Boolean,
                               var customerLanguage: String)
}
