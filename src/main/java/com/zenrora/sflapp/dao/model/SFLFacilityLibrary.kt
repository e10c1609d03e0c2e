/*
 * Holds the optional facility groups of one library and flattens them into one list. Each group
 * sits in a nullable, mutable property. getCollection reads them in a fixed order, drops groups
 * that are absent or empty, and returns a new list.
 */
package com.zenrora.sflapp.dao.model

data class SFLFacilityLibrary(
    var ropeways: RopewayFacilities? = null,
    var slopes: SlopesFacilities? = null,
    var loipen: LoipeFacilities? = null,
    var winterhikes: WinterhikingFacilities? = null,
    var kidsAndSpecials: KidsAndSpecialFacilities? = null,
    var funareas: FunareaFacilities? = null,
    var trails: TrailFacilities? = null,
    var restaurants: RestaurantFacilities? = null,
    var conveyorBelt: ConveyorBeltFacilities? = null
) {
    // Collects the non-null facility groups that contain at least one facility (conveyor belts are not included)
    fun getCollection(): ArrayList<SFLFacilitybleCollection> {
        // The result follows this order, with kidsAndSpecials before winterhikes, which is not the
        // order the constructor uses.
        val localeCollection = arrayListOf<BaseFacilitiesCollection<out SFLFacilityble>?>(
            this.ropeways,
            this.slopes,
            this.loipen,
            this.kidsAndSpecials,
            this.winterhikes,
            this.funareas,
            this.trails,
            this.restaurants
        ).filterNotNull().toMutableList()

        localeCollection.removeIf { it.facilities.isEmpty() }

        val result = ArrayList<SFLFacilitybleCollection>()
        result.addAll(localeCollection)
        return result
    }
}
