package com.fensanix.features.tickets.api

import com.squareup.moshi.Json

/** A QR barcode: the ticket's payload, signed with whichever of its keys is valid at the time. */
class TicketerBarcode(
    @Json(name = "payload") val payload: String,
    @Json(name = "keys") val keys: List<TicketerBarcodeKey> = emptyList()
) : UserTicketBarcode()
