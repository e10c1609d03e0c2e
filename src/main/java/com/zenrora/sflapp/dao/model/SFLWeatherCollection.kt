/*
 * Groups a list of weather readings with their last update time and snow figures for mountain and
 * valley.
 */
package com.zenrora.sflapp.dao.model

import java.util.ArrayList

/**
 * Snow heights default to 0.0, but the nullable 24-hour new-snow values have no defaults, so
 * callers must always pass them.
 */
data class SFLWeatherCollection (var data: ArrayList<SFLWeather>,
                                 var lastUpdate: String,
                                 var lastUpdateTimestamp: Long,
                                 var snowHeightMountain: Double = 0.0,
                                 var snowHeightValley: Double = 0.0,
                                 var newSnowMountain24h: Double?,
                                 var newSnowValley24h: Double?,
                                 var lastSnow: Long)
