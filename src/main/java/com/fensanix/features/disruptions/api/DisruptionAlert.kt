package com.fensanix.features.disruptions.api

import com.squareup.moshi.Json
import org.joda.time.DateTime

/**
 * A disruption notice, the time it is in force and the hrefs of the stops and lines it affects.
 */
class DisruptionAlert(
    @Json(name = "id") val id: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "summary") val summary: String = "",
    @Json(name = "validFrom") val validFrom: DateTime? = null,
    @Json(name = "validTo") val validTo: DateTime? = null,
    @Json(name = "affected") val affected: List<String> = emptyList()
)
