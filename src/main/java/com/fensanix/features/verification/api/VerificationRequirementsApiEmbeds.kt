/*
 * Embedded verificationRequirements of a requirements response; the list defaults to empty.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.Json

class VerificationRequirementsApiEmbeds(
    @Json(name = "verificationRequirements") val verificationRequirements: List<VerificationRequirement> = emptyList()
)
