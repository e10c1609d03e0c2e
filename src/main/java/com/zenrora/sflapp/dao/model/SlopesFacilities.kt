/*
 * Holds ski slope entries in the shared base collection and adds two mutable Double fields, maxKm
 * and openedKm, which are not passed to the base class.
 */
package com.zenrora.sflapp.dao.model

class SlopesFacilities(
    displayName: Map<String, String>,
    lastModification: Long,
    data: ArrayList<Slopes>,
    var maxKm: Double,
    var openedKm: Double
) :
    BaseFacilitiesCollection<SlopesFacilities.Slopes>(
        displayName,
        lastModification,
        data
    ) {

    /**
     * Every field has a default, so a Slopes can be built with no arguments; difficulty and state
     * then start as NOT_DEFINED.
     */
    data class Slopes(
        override var name: String = "",
        var difficulty: AttachmentDifficultyState = AttachmentDifficultyState.NOT_DEFINED,
        override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED,
        override var length: Double? = null
    ): SFLFacilityble
}
