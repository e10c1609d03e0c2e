/*
 * Wraps trail entries in the shared base collection; each Trail defaults to an empty name,
 * NOT_DEFINED state and null length.
 */
package com.zenrora.sflapp.dao.model

class TrailFacilities(displayName: Map<String, String>, lastModification: Long, data: ArrayList<Trail>) :
    BaseFacilitiesCollection<TrailFacilities.Trail>(displayName, lastModification, data) {

    data class Trail(
        override var name: String = "",
        override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED,
        override var length: Double? = null
    ) : SFLFacilityble
}
