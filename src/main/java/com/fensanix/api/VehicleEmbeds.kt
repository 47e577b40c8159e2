package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json

class VehicleEmbeds(@Json(name = "line") var line: Line = Line())
