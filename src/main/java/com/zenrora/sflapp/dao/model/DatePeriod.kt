/*
 * Holds a mutable date range, which DatePeriodJsonAdapter reads and writes.
 */
package com.zenrora.sflapp.dao.model

import java.util.Date

data class DatePeriod(
    var from: Date,
    var to: Date
)
