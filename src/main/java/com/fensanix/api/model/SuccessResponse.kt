package com.fensanix.api.model

import com.squareup.moshi.Json

/**
 * Generic API success response wrapper.
 */
data class SuccessResponse(
    @Json(name = "data")
    val data: String? = null,
    @Json(name = "code")
    val code: Int? = null,
    @Json(name = "status")
    val status: String? = null
)
