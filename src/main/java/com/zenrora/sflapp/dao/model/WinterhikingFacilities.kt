/*
 * Wraps winter hiking entries in the shared base collection; each Winterhiking is a data class
 * whose name, opening state and nullable length all have defaults.
 */
package com.zenrora.sflapp.dao.model

class WinterhikingFacilities(
    displayName: Map<String, String>,
    lastModification: Long,
    data: ArrayList<Winterhiking>
) : BaseFacilitiesCollection<WinterhikingFacilities.Winterhiking>(
    displayName,
    lastModification,
    data
) {

    data class Winterhiking(
        override var name: String = "",
        override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED,
        override var length: Double? = null
    ) : SFLFacilityble
}
