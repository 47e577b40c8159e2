package com.fensanix.api

import com.squareup.moshi.Json

class StopLinks(
    @Json(name = "self") val self: Link = Link(),
    @Json(name = "visits") val visits: Link? = null
)
