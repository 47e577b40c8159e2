package com.fensanix.features.verification.api

import com.squareup.moshi.Json
import org.joda.time.DateTime

/**
 * An image the user sent to be verified, and where it stands.
 */
class Verification(
    @Json(name = "id") val id: String = "",
    @Json(name = "folder") val folder: String = "",
    @Json(name = "status") val status: String = "",
    @Json(name = "createdAt") val createdAt: DateTime? = null
)
