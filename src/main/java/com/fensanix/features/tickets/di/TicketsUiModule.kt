/*
 * Builds explicit intents for the ticketing screens; only the details intent carries extras.
 */
package com.fensanix.features.tickets.di

import android.content.Context
import android.content.Intent
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.ui.activity.ExpiredTicketActivity
import com.fensanix.features.tickets.ui.activity.MyTicketsActivity
import com.fensanix.features.tickets.ui.activity.TicketDetailsActivity
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity

/**
 * The intents that open the ticketing screens.
 */
class TicketsUiModule {

    fun createTicketingIntent(context: Context) = Intent(context, MyTicketsActivity::class.java)

    fun createExpiredTicketIntent(context: Context) = Intent(context, ExpiredTicketActivity::class.java)

    /**
     * Sends only the ticket's id, under the extra keys of ViewSingleTicketActivity, so the
     * receiving screen has to look the ticket up by that id. The two boolean flags are passed
     * through as given.
     */
    fun createTicketDetailsIntent(context: Context, ticket: UserTicket, widgetLaunch: Boolean, activateLaunch: Boolean) =
        Intent(context, TicketDetailsActivity::class.java)
            .putExtra(ViewSingleTicketActivity.EXTRA_SELECTED_TICKET_ID, ticket.id)
            .putExtra(ViewSingleTicketActivity.EXTRA_WIDGET_LAUNCH, widgetLaunch)
            .putExtra(ViewSingleTicketActivity.EXTRA_ACTIVATE_LAUNCH, activateLaunch)
}
