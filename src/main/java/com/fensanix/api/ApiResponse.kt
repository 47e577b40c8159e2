package com.fensanix.api

import java.io.IOException

/**
 * What a service call gives: the body, the server's error (its message, when it sent one, and the
 * status code), or a network failure.
 */
sealed class ApiResponse<out T> {

    data class Success<T>(val body: T) : ApiResponse<T>()

    sealed class Failure : ApiResponse<Nothing>()

    data class Error(val message: String?, val code: Int) : Failure()

    data class NetworkError(val error: IOException) : Failure()
}
