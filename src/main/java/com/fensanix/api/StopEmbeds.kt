package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json

class StopEmbeds(@Json(name = "lines") val lines: List<Line> = emptyList())
