package com.fensanix.api

import retrofit2.http.GET
import retrofit2.http.Url

interface StopsApiService {

    @GET
    suspend fun getStop(@Url href: String): ApiResponse<Stop>

    @GET
    suspend fun getStopVisits(@Url href: String): ApiResponse<SingleHal<StopVisitsApiEmbeds>>
}
