/*
 * Holds trail entries in the generic facilities collection, plus maxKm and openedKm totals that
 * are stored as given, not computed from the list.
 */
package com.zenrora.sflapp.dao.model

class LoipeFacilities(displayName: Map<String, String>, lastModification: Long, data: ArrayList<Loipe>, var maxKm: Double, var openedKm: Double) : BaseFacilitiesCollection<LoipeFacilities.Loipe>(displayName, lastModification, data) {

    /**
     * Unlike KidsAndSpecial and Restaurant, each entry has a difficulty, which defaults to
     * NOT_DEFINED.
     */
    data class Loipe(override var name: String = "", var difficulty: AttachmentDifficultyState = AttachmentDifficultyState.NOT_DEFINED, override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED, override var length: Double? = null) : SFLFacilityble
}
