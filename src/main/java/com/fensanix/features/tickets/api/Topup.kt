package com.fensanix.features.tickets.api

import com.squareup.moshi.Json
import org.joda.time.DateTime

/** What was bought; a fixed-date product also has the dates it is valid between. */
class Topup(
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "startDate") val startDate: DateTime? = null,
    @Json(name = "endDate") val endDate: DateTime? = null
)
