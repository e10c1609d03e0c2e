/*
 * Wraps restaurant entries in the generic facilities collection and passes the display names,
 * modification time and list to the base class.
 */
package com.zenrora.sflapp.dao.model

class RestaurantFacilities(displayName: Map<String, String>, lastModification: Long, data: ArrayList<Restaurant>) : BaseFacilitiesCollection<RestaurantFacilities.Restaurant>(displayName, lastModification, data) {

    /**
     * With no arguments, an entry gets an empty name, NOT_DEFINED state and null length.
     */
    data class Restaurant(override var name: String = "", override var state: AttachmentOpeningState = AttachmentOpeningState.NOT_DEFINED, override var length: Double? = null) : SFLFacilityble
}
