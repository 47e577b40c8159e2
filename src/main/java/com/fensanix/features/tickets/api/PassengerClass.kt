package com.fensanix.features.tickets.api

import com.squareup.moshi.Json

/** A kind of passenger a ticket is for (adult, child…) and how many of them. */
class PassengerClass(
    @Json(name = "name") val name: String = "",
    @Json(name = "quantity") val quantity: Int = 0
)
