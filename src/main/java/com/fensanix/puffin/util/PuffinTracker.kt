/*
 * Sends ticketing analytics events through the framework's default tracker, each with string
 * parameters such as the ticket id. Nothing is sent when no tracker is set.
 */
package com.fensanix.puffin.util

import android.content.Context
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.framework.di.FrameworkConstants

/**
 * The ticketing part's analytics events, handed to the app's tracker.
 */
object PuffinTracker {

    private fun log(event: String, vararg params: Pair<String, String>) {
        // The pairs become the event's parameter map; with none, as for tappedVerification, an
        // empty map is sent.
        FrameworkConstants.defaultTracker?.logEvent(event, mapOf(*params))
    }

    @JvmStatic
    fun currentPage(context: Context) = log("page", "screen" to context.javaClass.simpleName)

    @JvmStatic
    fun tappedTicketWidget(context: Context, ticket: UserTicket) = log("tapped_ticket_widget", "ticket" to ticket.id)

    @JvmStatic
    fun selectedActiveTicket(context: Context, ticket: UserTicket) = log("selected_active_ticket", "ticket" to ticket.id)

    @JvmStatic
    fun selectedInactiveTicket(context: Context, ticket: UserTicket) = log("selected_inactive_ticket", "ticket" to ticket.id)

    @JvmStatic
    fun viewedInvalidTicket(context: Context, ticket: UserTicket, reason: String) =
        log("viewed_invalid_ticket", "ticket" to ticket.id, "reason" to reason)

    @JvmStatic
    fun tappedVerification(context: Context) = log("tapped_verification")
}
