package com.fensanix.features.permits.ui.viewmodel

import com.fensanix.api.ApiResponse

/**
 * Why the permits screen has no list to show.
 */
sealed class ViewError {

    /** The permits call failed: the server's error or a network failure. */
    data class RequestError(val apiError: ApiResponse.Failure) : ViewError()
}
