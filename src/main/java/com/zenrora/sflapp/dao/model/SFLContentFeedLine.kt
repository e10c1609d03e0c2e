/*
 * One feed row, whose items are read by SFLContentFeedItemJsonAdapter.
 */
package com.zenrora.sflapp.dao.model

import com.google.gson.annotations.JsonAdapter

data class SFLContentFeedLine
(
    @JsonAdapter(SFLContentFeedItemJsonAdapter::class)
    var items: ArrayList<SFLContentFeedItem>
)
