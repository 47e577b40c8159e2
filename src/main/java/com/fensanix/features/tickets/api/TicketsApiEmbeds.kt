/*
 * Embedded userTickets of the tickets response; the list defaults to empty.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.Json

class TicketsApiEmbeds(@Json(name = "userTickets") val userTickets: List<UserTicket> = emptyList())
