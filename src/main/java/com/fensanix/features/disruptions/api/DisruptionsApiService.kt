package com.fensanix.features.disruptions.api

import com.fensanix.api.ApiResponse
import retrofit2.http.GET

interface DisruptionsApiService {

    @GET("/disruptions")
    suspend fun getDisruptions(): ApiResponse<List<DisruptionAlert>>
}
