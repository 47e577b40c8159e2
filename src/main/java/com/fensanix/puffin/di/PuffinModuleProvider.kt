package com.fensanix.puffin.di

import android.content.Context
import com.fensanix.App
import com.fensanix.api.ApiClient
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.permits.api.PermitsApiService
import com.fensanix.features.verification.api.helpers.VerificationApiService
import com.fensanix.features.verification.api.helpers.VerificationHelper

/**
 * The ticketing part's objects, made once by the app.
 */
class PuffinComponent(context: Context, private val apiClient: ApiClient) {

    private val userRepository = UserRepository(context)

    private val verificationHelper by lazy { VerificationHelper(apiClient.create(VerificationApiService::class.java)) }

    private val permitsService by lazy { apiClient.create(PermitsApiService::class.java) }

    fun userRepository(): UserRepository = userRepository

    fun verificationHelper(): VerificationHelper = verificationHelper

    fun permitsComponent(): PermitsComponent = PermitsComponent(permitsService)
}

fun puffinComponent(context: Context): PuffinComponent = (context.applicationContext as App).puffinComponent
