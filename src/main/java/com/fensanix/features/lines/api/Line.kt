package com.fensanix.features.lines.api

import com.squareup.moshi.Json

class Line(
        @Json(name = "name") var name: String = "",
        @Json(name = "href") var href: String = "")
