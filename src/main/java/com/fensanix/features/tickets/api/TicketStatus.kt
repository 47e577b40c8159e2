package com.fensanix.features.tickets.api

/** Where a ticket stands now. */
enum class TicketStatus { INACTIVE, ACTIVE, EXPIRED }
