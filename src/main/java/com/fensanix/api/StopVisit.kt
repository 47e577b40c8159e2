package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import org.joda.time.DateTime

/**
 * A bus of a line calling at a stop: when it is timetabled to leave and, when it is tracked live,
 * when it is expected to. A bus that ends its journey at the stop has no departure.
 */
class StopVisit(
    @Json(name = "line") val line: Line = Line(),
    @Json(name = "destination") val destination: String = "",
    @Json(name = "aimedDepartureTime") val aimedDepartureTime: DateTime? = null,
    @Json(name = "expectedDepartureTime") val expectedDepartureTime: DateTime? = null
) {

    val isLive: Boolean
        get() = expectedDepartureTime != null

    /** The expected departure when live, else the timetabled one. */
    val departureTime: DateTime?
        get() = expectedDepartureTime ?: aimedDepartureTime
}
