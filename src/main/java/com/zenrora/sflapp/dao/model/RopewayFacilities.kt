/*
 * Holds a list of Ropeway entries and passes the display name map, modification time and list to
 * BaseFacilitiesCollection, adding mutable maxOpened and opened values.
 */
package com.zenrora.sflapp.dao.model

class RopewayFacilities(
    displayName: Map<String, String>,
    lastModification: Long,
    data: ArrayList<Ropeway>,
    var maxOpened: Double,
    var opened: Double
) : BaseFacilitiesCollection<RopewayFacilities.Ropeway>(displayName, lastModification, data) {

    /**
     * Every property has a default, so a Ropeway can be built with no arguments; name, length and
     * state implement SFLFacilityble members.
     */
    data class Ropeway(
        override var name: String = "",
        var liftType: LiftType = LiftType.NOT_DEFINED,
        var operatingTime: String? = null,
        override var length: Double? = null,
        var heightMeter: Double? = null,
        override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED
    ) : SFLFacilityble
}
