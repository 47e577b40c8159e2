package com.fensanix.features.disruptions.api.repository

import com.fensanix.api.ApiResponse
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.DisruptionsApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The operator's current disruption notices.
 */
class DisruptionsRepository(private val service: DisruptionsApiService) {

    sealed class Result {
        class Success(val disruptions: List<DisruptionAlert>) : Result()
        class Failure(val error: ApiResponse.Failure) : Result()
    }

    /** Fetches the notices for each collector. */
    fun getDisruptionsFlow(): Flow<Result> = flow {
        emit(when (val response = service.getDisruptions()) {
            is ApiResponse.Success -> Result.Success(response.body)
            is ApiResponse.Failure -> Result.Failure(response)
        })
    }
}
