/*
 * Wraps kids-and-special entries in the generic facilities collection and passes all three
 * constructor arguments straight to the base class.
 */
package com.zenrora.sflapp.dao.model

class KidsAndSpecialFacilities(displayName: Map<String, String>, lastModification: Long, data: ArrayList<KidsAndSpecial>) : BaseFacilitiesCollection<KidsAndSpecialFacilities.KidsAndSpecial>(displayName, lastModification, data) {

    /**
     * Every field has a default, so an entry with no arguments has an empty name, NOT_DEFINED
     * state and null length.
     */
    data class KidsAndSpecial(override var name: String = "", override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED, override var length: Double? = null) : SFLFacilityble
}
