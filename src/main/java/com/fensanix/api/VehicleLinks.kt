package com.fensanix.api

import com.squareup.moshi.Json

class VehicleLinks(@Json(name = "self") var self: Link = Link())
