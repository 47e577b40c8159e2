/*
 * Embedded verifications of a verifications response; the list defaults to empty.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.Json

class VerificationsApiEmbeds(@Json(name = "verifications") val verifications: List<Verification> = emptyList())
