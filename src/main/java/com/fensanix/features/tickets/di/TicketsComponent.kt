/*
 * Wires ViewSingleTicketActivity by hand. Its MembersInjector gets providers that call into
 * PuffinComponent, so each object is fetched when the injector asks for it. ticketsComponent is a
 * plain factory for the component.
 */
package com.fensanix.features.tickets.di

import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity_MembersInjector
import com.fensanix.puffin.di.PuffinComponent
import javax.inject.Provider

/**
 * Fills the ticket screens' injected members with the ticketing part's objects.
 */
class TicketsComponent(private val puffin: PuffinComponent) {

    /**
     * The providers follow the parameter order of the injector's create.
     */
    fun inject(activity: ViewSingleTicketActivity) = ViewSingleTicketActivity_MembersInjector.create(
        Provider { puffin.ticketsSource() },
        Provider { puffin.ticketsHelper() },
        Provider { puffin.heartbeatRepository() },
        Provider { puffin.verificationHelper() }
    ).injectMembers(activity)
}

fun ticketsComponent(puffin: PuffinComponent): TicketsComponent = TicketsComponent(puffin)
