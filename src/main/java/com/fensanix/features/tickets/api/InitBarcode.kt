package com.fensanix.features.tickets.api

import com.squareup.moshi.Json

/** An Aztec barcode: the ticket's payload and the key its changing data is signed with. */
class InitBarcode(
    @Json(name = "payload") val payload: String,
    @Json(name = "key") val key: String
) : UserTicketBarcode()
