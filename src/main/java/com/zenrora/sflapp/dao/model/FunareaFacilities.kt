/*
 * Holds Funareas entries in a BaseFacilitiesCollection, and every entry field has a default, so an
 * entry can be built without arguments.
 */
package com.zenrora.sflapp.dao.model

class FunareaFacilities (
    displayName: Map<String, String>,
    lastModification: Long,
    data: ArrayList<Funareas>
) : BaseFacilitiesCollection<FunareaFacilities.Funareas>(
    displayName,
    lastModification,
    data
) {

    data class Funareas(
        override var name: String = "",
        override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED,
        override var length: Double? = null
    ) : SFLFacilityble
}
