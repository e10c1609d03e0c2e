/*
 * Holds conveyor belts in a BaseFacilitiesCollection and adds two mutable Double counters,
 * maxOpened and opened. Every belt field has a default, so a belt can be built without arguments.
 */
package com.zenrora.sflapp.dao.model

class ConveyorBeltFacilities(
    displayName: Map<String, String>,
    lastModification: Long,
    data: ArrayList<ConveyorBelt>,
    var maxOpened: Double,
    var opened: Double
) : BaseFacilitiesCollection<ConveyorBeltFacilities.ConveyorBelt>(
    displayName,
    lastModification,
    data
) {

    data class ConveyorBelt(
        override var name: String = "",
        override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED,
        override var length: Double? = null
    ) : SFLFacilityble
}
