package com.fensanix.puffin.util

import android.content.Context
import android.util.Log
import com.fensanix.features.tickets.api.UserTicket

/**
 * The ticketing part's analytics events. Analytics is not rebuilt here, so each goes to the log.
 */
object PuffinTracker {

    private const val TAG = "PuffinTracker"

    @JvmStatic
    fun currentPage(context: Context) = Log.i(TAG, "page ${context.javaClass.simpleName}")

    @JvmStatic
    fun tappedTicketWidget(context: Context, ticket: UserTicket) = Log.i(TAG, "tapped widget of ticket ${ticket.id}")

    @JvmStatic
    fun selectedActiveTicket(context: Context, ticket: UserTicket) = Log.i(TAG, "active ticket ${ticket.id}")

    @JvmStatic
    fun selectedInactiveTicket(context: Context, ticket: UserTicket) = Log.i(TAG, "inactive ticket ${ticket.id}")

    @JvmStatic
    fun viewedInvalidTicket(context: Context, ticket: UserTicket, reason: String) =
        Log.i(TAG, "invalid ticket ${ticket.id}: $reason")

    @JvmStatic
    fun tappedVerification(context: Context) = Log.i(TAG, "tapped verification")
}
