package com.fensanix.features.permits.api

import com.squareup.moshi.Json
import org.joda.time.LocalDate

/**
 * One of the signed-in user's permits: its name and the last day it is valid.
 */
class Permit(
    @Json(name = "name") val name: String,
    @Json(name = "validUntil") val validUntil: LocalDate
)
