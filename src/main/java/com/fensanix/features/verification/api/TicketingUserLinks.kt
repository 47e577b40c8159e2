/*
 * HAL links of the ticketing user; each one is null when the response omits it, so callers must
 * check before following it.
 */
package com.fensanix.features.verification.api

import com.fensanix.api.Link
import com.squareup.moshi.Json

class TicketingUserLinks(
    @Json(name = "verifications") val verifications: Link? = null,
    @Json(name = "verificationRequirements") val verificationRequirements: Link? = null,
    @Json(name = "resendVerificationEmail") val resendVerificationEmail: Link? = null
)
