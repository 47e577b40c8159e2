/*
 * Retrofit calls for the user's tickets: getTickets lists them as a HAL resource with the tickets
 * embedded, and activateTicket posts to a full URL taken from a ticket's own activate link.
 */
package com.fensanix.features.tickets.api.helpers

import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.UserTicket
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface TicketsApiService {

    @GET("/ticketing/users/current/tickets")
    @DeviceId
    @RequiresAuth
    suspend fun getTickets(): ApiResponse<SingleHal<TicketsApiEmbeds>>

    /** POST to the ticket's activate link; the server answers with the activated ticket. */
    @POST
    @DeviceId
    @RequiresAuth
    suspend fun activateTicket(@Url link: String): ApiResponse<UserTicket>
}
