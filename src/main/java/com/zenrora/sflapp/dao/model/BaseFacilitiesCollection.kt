/*
 * Generic facility collection of one subtype T, with a display name and modification time,
 * exposing its typed list as the general facilities list.
 */
package com.zenrora.sflapp.dao.model

/**
 * Base Data Class for facilities with generic
 */
open class BaseFacilitiesCollection<T : SFLFacilityble>(override var displayName: Map<String, String>,
                                                        override var lastModification: Long,
                                                        var data: ArrayList<T>) : SFLFacilitybleCollection {
    override val localeDisplayName: String?
        get() = super.localeDisplayName

    override val facilities: ArrayList<SFLFacilityble> get() {
        // The cast returns the same list object, not a copy.
        return data as ArrayList<SFLFacilityble>
    }
}
