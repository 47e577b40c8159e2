/*
 * Holds the ticketing objects for the app and hands them out through accessor methods;
 * puffinComponent fetches the instance kept on the App. Most objects that wrap API services or the
 * database are built lazily on first access and then reused. The user repository and the UI module
 * are built when the component itself is constructed.
 */
package com.fensanix.puffin.di

import android.content.Context
import com.fensanix.App
import com.fensanix.api.ApiClient
import com.fensanix.api.repository.HeartbeatRepository
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.permits.api.PermitsApiService
import com.fensanix.features.tickets.api.helpers.TicketsApiService
import com.fensanix.features.tickets.api.helpers.TicketsHelper
import com.fensanix.features.tickets.api.source.TicketsDatabaseSource
import com.fensanix.features.tickets.di.TicketsUiModule
import com.fensanix.features.verification.api.helpers.VerificationApiService
import com.fensanix.features.verification.api.helpers.VerificationHelper

/**
 * The ticketing part's objects, made once by the app.
 */
class PuffinComponent(private val context: Context, private val apiClient: ApiClient) {

    private val userRepository = UserRepository(context)

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still create only one
     * helper.
     */
    private val verificationHelper by lazy { VerificationHelper(apiClient.create(VerificationApiService::class.java)) }

    private val permitsService by lazy { apiClient.create(PermitsApiService::class.java) }

    private val ticketsSource by lazy { TicketsDatabaseSource(context) }

    private val ticketsHelper by lazy { TicketsHelper(apiClient.create(TicketsApiService::class.java)) }

    private val heartbeatRepository by lazy { HeartbeatRepository(context, apiClient.create(HeartbeatRepository.Service::class.java)) }

    private val ticketsUiModule = TicketsUiModule()

    fun userRepository(): UserRepository = userRepository

    fun verificationHelper(): VerificationHelper = verificationHelper

    /**
     * Each call creates a new PermitsComponent, but all of them share the single lazily created
     * permits service.
     */
    fun permitsComponent(): PermitsComponent = PermitsComponent(permitsService)

    fun ticketsSource(): TicketsDatabaseSource = ticketsSource

    fun ticketsHelper(): TicketsHelper = ticketsHelper

    fun heartbeatRepository(): HeartbeatRepository = heartbeatRepository

    fun ticketsUiModule(): TicketsUiModule = ticketsUiModule
}

/**
 * The application context must be the App class; any other class makes this cast throw.
 */
fun puffinComponent(context: Context): PuffinComponent = (context.applicationContext as App).puffinComponent
