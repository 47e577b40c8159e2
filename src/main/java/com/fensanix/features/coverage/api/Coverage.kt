package com.fensanix.features.coverage.api

import com.fensanix.api.model.Colours
import com.squareup.moshi.Json

/** The area a ticket is valid in, and the colours it is shown in. */
class Coverage(
    @Json(name = "name") val name: String = "",
    @Json(name = "colors") val colors: Colours = Colours()
)
