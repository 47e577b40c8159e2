package com.fensanix.features.verification.api

import com.squareup.moshi.Json
import org.joda.time.DateTime

/**
 * The signed-in ticketing user, with links to their verifications and requirements.
 */
class TicketingUser(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "email") val email: String = "",
    @Json(name = "emailVerified") val emailVerified: Boolean = false,
    @Json(name = "verificationEmailSentAt") val verificationEmailSentAt: DateTime? = null,
    @Json(name = "_links") val links: TicketingUserLinks = TicketingUserLinks()
)
