/*
 * Common shape of one facility: its name, optional length and opening state.
 */
package com.zenrora.sflapp.dao.model

interface SFLFacilityble {
    var name: String
    var length: Double?
    var state: AttachmentOpeningState
}
