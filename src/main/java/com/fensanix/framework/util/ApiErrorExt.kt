package com.fensanix.framework.util

import com.fensanix.api.ApiResponse
import com.fensanix.framework.R
import com.fensanix.locales.str

/** What the user is told of a failed call: the server's message, else a generic text. */
val ApiResponse.Failure.humanString: String
    get() = when (this) {
        is ApiResponse.Error -> message ?: str(R.string.Error_Generic_Server_Error)
        is ApiResponse.NetworkError -> str(R.string.generic_network_error)
    }
