package com.fensanix.features.tickets.api

import com.squareup.moshi.Json
import org.joda.time.DateTime

/** A signing key of a [TicketerBarcode] and the time it is valid in. */
class TicketerBarcodeKey(
    @Json(name = "id") val id: String,
    @Json(name = "secret") val secret: String,
    @Json(name = "validFrom") val validFrom: DateTime,
    @Json(name = "validTo") val validTo: DateTime
)
