/*
 * Holds the ordered lines of a content feed, each line holding its own items.
 */
package com.zenrora.sflapp.dao.model

data class SFLContentFeedLayout(
    var lines: ArrayList<SFLContentFeedLine>
)
