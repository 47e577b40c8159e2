package com.fensanix.features.tickets.api

/** The barcode an active ticket shows: a [TicketerBarcode] (QR) or an [InitBarcode] (Aztec). */
sealed class UserTicketBarcode
