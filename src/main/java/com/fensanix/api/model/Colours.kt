package com.fensanix.api.model

import com.squareup.moshi.Json

/** A background and foreground colour pair, as #RRGGBB text. */
class Colours(
    @Json(name = "background") val background: String? = null,
    @Json(name = "foreground") val foreground: String? = null
)
