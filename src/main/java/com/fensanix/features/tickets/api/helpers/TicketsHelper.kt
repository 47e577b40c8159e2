package com.fensanix.features.tickets.api.helpers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.fensanix.api.SingleHal
import com.fensanix.api.request
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.UserTicket

/**
 * Gives the screens the tickets API: each call runs while [owner] lives and hands its outcome to
 * the screen's callbacks.
 */
class TicketsHelper(val service: TicketsApiService) {

    fun getTickets(
        owner: LifecycleOwner,
        onResult: (SingleHal<TicketsApiEmbeds>) -> Unit,
        onError: (String?, Int) -> Unit,
        onNetworkError: () -> Unit
    ) = owner.lifecycleScope.request({ service.getTickets() }, onResult, onError, onNetworkError)

    fun activateTicket(
        link: String,
        owner: LifecycleOwner,
        onResult: (UserTicket) -> Unit,
        onError: (String?, Int) -> Unit,
        onNetworkError: () -> Unit
    ) = owner.lifecycleScope.request({ service.activateTicket(link) }, onResult, onError, onNetworkError)
}
