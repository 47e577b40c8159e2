/*
 * Retrofit endpoint returning the signed-in user's permits wrapped in ApiResponse, which the view
 * model splits into success or failure.
 */
package com.fensanix.features.permits.api

import com.fensanix.api.ApiResponse
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import retrofit2.http.GET

/**
 * The permits API: the signed-in user's permits.
 */
interface PermitsApiService {

    @GET("/ticketing/users/current/permits")
    @DeviceId
    @RequiresAuth
    suspend fun getPermits(): ApiResponse<List<Permit>>
}
