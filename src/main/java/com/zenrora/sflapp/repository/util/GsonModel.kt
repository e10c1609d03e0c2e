package com.zenrora.sflapp.repository.util

/**
 * Liste der GSON Models welche erzeugt werden können
 *
 */
enum class GsonModel {
    /**
     * GENERAL is the only model that registers custom type adapters.
     */
    GENERAL;
}
