package com.fensanix.api

import com.squareup.moshi.Json

class StopVisitsApiEmbeds(@Json(name = "visits") val visits: List<StopVisit> = emptyList()) {

    /** The visits a passenger can board: those that depart. */
    val visitsWithDepartures: List<StopVisit>
        get() = visits.filter { it.departureTime != null }
}
