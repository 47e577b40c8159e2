package com.fensanix.api

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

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

/**
 * Runs [call] in this scope and hands its outcome to a screen's callbacks: the body; the server's
 * message (null when it sent none) and status code; or, on a network failure, nothing.
 */
fun <T> CoroutineScope.request(
    call: suspend () -> ApiResponse<T>,
    onResult: (T) -> Unit,
    onError: (String?, Int) -> Unit,
    onNetworkError: () -> Unit
): Job = launch {
    when (val response = call()) {
        is ApiResponse.Success -> onResult(response.body)
        is ApiResponse.Error -> onError(response.message, response.code)
        is ApiResponse.NetworkError -> onNetworkError()
    }
}
