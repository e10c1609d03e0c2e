/*
 * Gson converts this type through SSOCustomExistJsonAdapter instead of its default field mapping;
 * defaults are false and null.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(SSOCustomExistJsonAdapter::class)
data class SSOCustomExist(var exists: Boolean = false,
                          var consents: SSOCustomConsents? = null)
